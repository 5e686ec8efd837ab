/*
 * Provides the shared statement that ViewPageDaoImpl.deleteAll runs to remove every view_page row;
 * Room compiles this SQL once and reuses it.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
class ViewPageDeleteQuery extends SharedSQLiteStatement {
  ViewPageDeleteQuery(ViewPageDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  final ViewPageDaoImpl dao;

  @Override
  public String createQuery() {
    return "DELETE FROM view_page";
  }
}
