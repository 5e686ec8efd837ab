/*
 * Binds a ViewPageRecord into an INSERT OR REPLACE on view_page for ViewPageDaoImpl.insert.
 * createQuery lists fifteen columns, and bind fills the placeholders by position in that same
 * order, so the two must change together.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
class ViewPageInsertionAdapter extends EntityInsertionAdapter<ViewPageRecord> {
  ViewPageInsertionAdapter(ViewPageDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  final ViewPageDaoImpl dao;

  @Override
  public String createQuery() {
    // nullif converts id 0 to NULL so the database picks a new _id; any other id, say 12, replaces
    // the row keyed 12.
    return "INSERT OR REPLACE INTO `view_page`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`pagePercent`,`isPurchase`,`bookType`,`tct`,`sectionName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ViewPageRecord entity) {
    stmt.bindLong(1, entity.id);
    // String fields can be null and are bound with bindNull, since bindString refuses null.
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
    stmt.bindLong(7, entity.targetCompanyId);
    stmt.bindLong(8, entity.bookId);
    stmt.bindLong(9, entity.bookViewNo);
    stmt.bindLong(10, entity.pageNo);
    // pagePercent is bound as a double, so it keeps full precision when stored.
    stmt.bindDouble(11, entity.pagePercent);
    stmt.bindLong(12, entity.isPurchase);
    stmt.bindLong(13, entity.bookType);
    stmt.bindLong(14, entity.tct);
    // sectionName is the third nullable string and gets the same null check.
    if (entity.sectionName == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, entity.sectionName);
    }
  }
}
