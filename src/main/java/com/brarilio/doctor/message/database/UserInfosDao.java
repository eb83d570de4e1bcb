/*
 * Wraps OrmLite's Dao for user rows and rethrows its SQLException as a RuntimeException.
 */
package com.brarilio.doctor.message.database;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Reads and writes the stored chat users.
 */
public class UserInfosDao {
    private final Dao<UserInfos, Long> dao;

    UserInfosDao(Dao<UserInfos, Long> dao) {
        this.dao = dao;
    }

    public List<UserInfos> loadAll() {
        try {
            // Returns every row, or an empty list when the table is empty.
            return dao.queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void insertOrReplace(UserInfos userInfos) {
        try {
            // Inserts when no row has this id, otherwise updates that row.
            dao.createOrUpdate(userInfos);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
