/*
 * Holds a profile as one row of user, keyed by user_id rather than a guid. It does not extend
 * SyncEntity, so it has no deleted, sync_status or last_modified columns, and saving a profile
 * under an existing user_id addresses that same row.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user's profile, kept on the phone by user id.
 */
@DatabaseTable(tableName = "user")
public class UserEntity {
    @DatabaseField(id = true)
    private String user_id;
    /**
     * unit and gender are plain ints whose values are not defined in this class.
     */
    @DatabaseField
    private int unit;
    /**
     * Height and weight are ints, so the caller must round any fractional value.
     */
    @DatabaseField
    private int height;
    @DatabaseField
    private int weight;
    @DatabaseField
    private int gender;
    /**
     * Kept as text; the class neither parses nor checks its format.
     */
    @DatabaseField
    private String birthday;
    @DatabaseField
    private String nick_name;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
