/*
 * Binds a ViewerStudyRecord into an INSERT OR REPLACE on viewer_study for
 * ViewerStudyDaoImpl.insert. createQuery names twelve columns, and bind fills the placeholders in
 * that order; only those columns are written.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
class ViewerStudyInsertionAdapter extends EntityInsertionAdapter<ViewerStudyRecord> {
  ViewerStudyInsertionAdapter(ViewerStudyDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  final ViewerStudyDaoImpl dao;

  @Override
  public String createQuery() {
    // nullif makes id 0 bind as NULL so the database assigns _id; a nonzero id such as 4
    // overwrites the row with that key.
    return "INSERT OR REPLACE INTO `viewer_study`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`targetType`,`targetId`,`bookViewNo`,`tid`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ViewerStudyRecord entity) {
    // The id goes to placeholder 1, which nullif in createQuery wraps.
    stmt.bindLong(1, entity.id);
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
    // Here targetCompanyId, targetType, targetId, bookViewNo and tid are strings, so each one is
    // null-checked because bindString rejects null.
    if (entity.targetCompanyId == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, entity.targetCompanyId);
    }
    if (entity.targetType == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, entity.targetType);
    }
    if (entity.targetId == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, entity.targetId);
    }
    if (entity.bookViewNo == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, entity.bookViewNo);
    }
    if (entity.tid == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, entity.tid);
    }
    // tct is an int and needs no null check.
    stmt.bindLong(12, entity.tct);
  }
}
