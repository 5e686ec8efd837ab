/*
 * Maps a Distributor onto the four columns of an INSERT OR REPLACE on distributor_data; Room's
 * EntityInsertionAdapter uses createQuery for the statement and calls bind for each entity
 * inserted.
 */
package com.bravano.vvportal.promo.db2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class DistributorInsertionAdapter extends EntityInsertionAdapter<Distributor> {
    final DistributorDaoImpl owner;

    DistributorInsertionAdapter(DistributorDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        // OR REPLACE makes a key clash overwrite the stored row instead of throwing.
        return "INSERT OR REPLACE INTO `distributor_data`(`appId`,`baseUrl`,`distributorId`,`promotionId`) VALUES (?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Distributor entity) {
        // Bind indexes follow the column order in createQuery; appId is a primitive, so it never
        // binds NULL.
        stmt.bindLong(1, entity.appId);
        // Each string column binds SQL NULL for a null field, because bindString rejects null.
        if (entity.baseUrl == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, entity.baseUrl);
        }
        if (entity.distributorId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.distributorId);
        }
        if (entity.promotionId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.promotionId);
        }
    }
}
