/*
 * Provides the shared statement that FirstWakeSleepDaoImpl.deleteAll executes to delete every
 * first_wake_sleep row; the SQL text is compiled once and reused.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
class FirstWakeSleepDeleteQuery extends SharedSQLiteStatement {
  FirstWakeSleepDeleteQuery(FirstWakeSleepDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  final FirstWakeSleepDaoImpl dao;

  @Override
  public String createQuery() {
    return "DELETE FROM first_wake_sleep";
  }
}
