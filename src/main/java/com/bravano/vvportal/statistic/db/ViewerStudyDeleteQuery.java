/*
 * Supplies the SQL that ViewerStudyDaoImpl.deleteAll compiles once and reuses to empty the
 * viewer_study table.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ViewerStudyDeleteQuery extends SharedSQLiteStatement {
    final ViewerStudyDaoImpl dao;

    ViewerStudyDeleteQuery(ViewerStudyDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM viewer_study";
    }
}
