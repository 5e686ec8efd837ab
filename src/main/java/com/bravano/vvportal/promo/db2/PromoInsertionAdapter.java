/*
 * Writes a PromoInfo into promo_data: createQuery supplies an INSERT OR REPLACE over seven
 * columns, and bind fills the placeholders from the entity's fields in that same order. Room's
 * EntityInsertionAdapter drives the two, acquiring the statement, calling bind, then executing it.
 */
package com.bravano.vvportal.promo.db2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class PromoInsertionAdapter extends EntityInsertionAdapter<PromoInfo> {
    final PromoDaoImpl owner;

    PromoInsertionAdapter(PromoDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `promo_data`(`appId`,`baseUrl`,`cID`,`cUID`,`dID`,`startTime`,`endTime`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, PromoInfo entity) {
        // Indexes 1 to 7 track the column list in createQuery, so adding or reordering a column
        // means changing both together.
        stmt.bindLong(1, entity.appId);
        // Each string field binds SQL NULL when null, because bindString does not accept null.
        if (entity.baseUrl == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, entity.baseUrl);
        }
        if (entity.cId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.cId);
        }
        if (entity.cUid == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.cUid);
        }
        if (entity.dId == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, entity.dId);
        }
        if (entity.startTime == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, entity.startTime);
        }
        if (entity.endTime == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, entity.endTime);
        }
    }
}
