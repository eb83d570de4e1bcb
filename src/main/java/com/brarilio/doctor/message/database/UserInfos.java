/*
 * A row of the user_infos table; RongCloudEvent fills it from back-end lookups and reads it for
 * the IM kit.
 */
package com.brarilio.doctor.message.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat user seen in messages: id is the user's numeric person id.
 */
@DatabaseTable(tableName = "user_infos")
public class UserInfos {
    /**
     * The primary key; createOrUpdate replaces the row with the same id.
     */
    @DatabaseField(id = true)
    private long id;
    /**
     * The same person id as text, which getUserInfo compares against.
     */
    @DatabaseField
    private String userid;
    @DatabaseField
    private String username;
    /**
     * The full photo address, already prefixed with img_path.
     */
    @DatabaseField
    private String portrait;

    /**
     * OrmLite needs this no-argument constructor to build rows read from the table.
     */
    public UserInfos() {
    }

    public UserInfos(long id, String userid, String username, String portrait) {
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.portrait = portrait;
    }

    public long getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getPortrait() {
        return portrait;
    }
}
