/*
 * Maps to the route table with only a guid primary key; it does not extend SyncEntity, so it has
 * no sync columns.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A planned route.
 */
@DatabaseTable(tableName = "route")
public class RouteEntity {
    @DatabaseField(id = true)
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
