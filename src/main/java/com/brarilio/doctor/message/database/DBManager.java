/*
 * Opens one SQLite database per process and hands out its DaoSession. getInstance creates the
 * helper on the first call. getDaoSession builds the user DAO lazily. onCreate makes the
 * user_infos table when the file is first created.
 */
package com.brarilio.doctor.message.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brarilio.doctor.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database of chat users, on OrmLite with the table config that
 * DatabaseConfigUtil writes to res/raw/ormlite_config.txt.
 */
public class DBManager extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "doctor.db";
    /**
     * Raising this makes onUpgrade run on devices that hold an older file.
     */
    private static final int DATABASE_VERSION = 1;
    private static DBManager instance;
    private DaoSession daoSession;

    private DBManager(Context context) {
        // Passing the config file lets OrmLite read the table setup from it instead of scanning
        // annotations at run time.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the single helper holds no activity.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            try {
                // getDao failures are rethrown unchecked, so callers need no SQLException
                // handling.
                daoSession = new DaoSession(new UserInfosDao(getDao(UserInfos.class)));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return daoSession;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserInfos.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
