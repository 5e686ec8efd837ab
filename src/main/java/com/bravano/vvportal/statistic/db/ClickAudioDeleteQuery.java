/*
 * Supplies the fixed SQL that deletes every click_audio row, used by ClickAudioDao as a shared
 * statement compiled once.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ClickAudioDeleteQuery extends SharedSQLiteStatement {
    final ClickAudioDao clickAudioDao;
    ClickAudioDeleteQuery(ClickAudioDao dao, RoomDatabase __db) {
        super(__db);
        this.clickAudioDao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM click_audio";
    }
}
