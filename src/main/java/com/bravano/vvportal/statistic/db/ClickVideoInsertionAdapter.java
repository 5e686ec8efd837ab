/*
 * Binds a ShareDetailRecord into an INSERT OR REPLACE on click_video for ClickVideoDaoImpl.insert.
 * createQuery supplies the SQL, and bind fills its twelve placeholders by position.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
class ClickVideoInsertionAdapter extends EntityInsertionAdapter<ShareDetailRecord> {
  ClickVideoInsertionAdapter(ClickVideoDaoImpl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  final ClickVideoDaoImpl dao;

  @Override
  public String createQuery() {
    // nullif turns an id of 0 into NULL so the database assigns _id to a record not yet stored;
    // for example, id 0 binds NULL, while id 7 targets row 7 and replaces it if it exists.
    return "INSERT OR REPLACE INTO `click_video`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`mediaId`,`itemType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ShareDetailRecord entity) {
    stmt.bindLong(1, entity.id);
    // Nullable strings go through bindNull, because Android's bindString rejects a null value.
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
    stmt.bindLong(7, entity.bookId);
    stmt.bindLong(8, entity.bookViewNo);
    stmt.bindLong(9, entity.readTime);
    stmt.bindLong(10, entity.pageNo);
    stmt.bindLong(11, entity.shareId);
    stmt.bindLong(12, entity.tt);
  }
}
