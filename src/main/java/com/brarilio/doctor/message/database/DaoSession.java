/*
 * Groups the database's DAOs; DBManager builds one, so every caller shares the same UserInfosDao.
 */
package com.brarilio.doctor.message.database;

/**
 * The DAOs of one open database.
 */
public class DaoSession {
    private final UserInfosDao userInfosDao;

    DaoSession(UserInfosDao userInfosDao) {
        this.userInfosDao = userInfosDao;
    }

    public UserInfosDao getUserInfosDao() {
        return userInfosDao;
    }
}
