/*
 * Binds a FirstWakeSleepRecord into an INSERT OR REPLACE on first_wake_sleep for
 * FirstWakeSleepDaoImpl.insert, filling the seven placeholders in the column order given by
 * createQuery.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
class FirstWakeSleepInsertionAdapter extends EntityInsertionAdapter<FirstWakeSleepRecord> {
  FirstWakeSleepInsertionAdapter(FirstWakeSleepDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  final FirstWakeSleepDaoImpl dao;

  @Override
  public String createQuery() {
    // nullif maps id 0 to NULL so the database assigns a fresh _id; a nonzero id such as 3 instead
    // replaces the row with that key.
    return "INSERT OR REPLACE INTO `first_wake_sleep`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`openOrClose`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, FirstWakeSleepRecord entity) {
    stmt.bindLong(1, entity.id);
    // openAppId and oldVerName may be null and need bindNull, because bindString does not accept
    // null.
    if (entity.openAppId == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, entity.openAppId);
    }
    stmt.bindLong(3, entity.userId);
    stmt.bindLong(4, entity.userType);
    if (entity.oldVerName == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, entity.oldVerName);
    }
    stmt.bindLong(6, entity.actTime);
    stmt.bindLong(7, entity.openOrClose);
  }
}
