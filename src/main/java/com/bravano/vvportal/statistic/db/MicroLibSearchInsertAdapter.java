/*
 * Writes one MicroLibSearchRecord into micro_lib_search by binding its seventeen values to an
 * insert-or-replace statement that Room compiles once. For each record, EntityInsertionAdapter
 * acquires the statement, calls bind, executes it and releases it.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class MicroLibSearchInsertAdapter extends EntityInsertionAdapter<MicroLibSearchRecord> {
    final MicroLibSearchDaoImpl dao;

    MicroLibSearchInsertAdapter(MicroLibSearchDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * Indexes are 1-based and follow the column list in createQuery. Nullable Strings go through
     * bindNull since bindString does not accept null, while the int and long fields all use
     * bindLong.
     */
    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, MicroLibSearchRecord value) {
        // The id feeds nullif(?, 0), so an id of 0 is stored as NULL rather than as key 0.
        statement.bindLong(1, value.id);
        String openAppId = value.openAppId;
        if (openAppId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, openAppId);
        }
        statement.bindLong(3, value.userId);
        statement.bindLong(4, value.userType);
        String oldVerName = value.oldVerName;
        if (oldVerName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, oldVerName);
        }
        statement.bindLong(6, value.actTime);
        statement.bindLong(7, value.targetCompanyId);
        statement.bindLong(8, value.bookId);
        statement.bindLong(9, value.bookViewNo);
        statement.bindLong(10, value.isPurchase);
        String keyword = value.keyword;
        if (keyword == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, keyword);
        }
        statement.bindLong(12, value.adv);
        String advType = value.advType;
        if (advType == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, advType);
        }
        String searchScope = value.searchScope;
        if (searchScope == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, searchScope);
        }
        statement.bindLong(15, value.pageNo);
        statement.bindLong(16, value.pageCount);
        statement.bindLong(17, value.componentId);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // Adding or moving a column here requires the same change in bind and in
        // MicroLibSearchDaoImpl.findAll, which reads columns by these names.
        return "INSERT OR REPLACE INTO `micro_lib_search`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`isPurchase`,`keyword`,`adv`,`advType`,`searchScope`,`pageNo`,`pageCount`,`componentId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
