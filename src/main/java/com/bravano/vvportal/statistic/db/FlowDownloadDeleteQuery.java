/*
 * Supplies the SQL that FlowDownloadDaoImpl.deleteAll compiles once and reuses to remove every row
 * of flow_download.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class FlowDownloadDeleteQuery extends SharedSQLiteStatement {
    final FlowDownloadDaoImpl dao;

    FlowDownloadDeleteQuery(FlowDownloadDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM flow_download";
    }
}
