/*
 * Holds one ranking entry as a row of rank. It neither extends SyncEntity nor declares an id
 * field, so ORMLite's id-based calls such as queryForId, update and deleteById cannot be used;
 * rows are read and removed by query.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One user's place in the step ranking.
 */
@DatabaseTable(tableName = "rank")
public class RankEntity {
    @DatabaseField
    private int type;
    @DatabaseField
    private String user_id;
    @DatabaseField
    private int value;
    @DatabaseField
    private String nick_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
