/*
 * Provides the shared statement that ClickVideoDaoImpl.deleteAll runs to remove every click_video
 * row; Room compiles the createQuery text once and reuses it.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
class ClickVideoDeleteQuery extends SharedSQLiteStatement {
  ClickVideoDeleteQuery(ClickVideoDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  final ClickVideoDaoImpl dao;

  @Override
  public String createQuery() {
    return "DELETE FROM click_video";
  }
}
