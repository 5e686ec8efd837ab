/*
 * Supplies the SQL for a reusable statement that deletes distributor rows matching an app id and
 * base URL.
 */
package com.bravano.vvportal.promo.db2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DistributorDeleteAdapter extends SharedSQLiteStatement {
    final DistributorDaoImpl owner;

    DistributorDeleteAdapter(DistributorDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        // Two placeholders: appId binds at index 1 and baseUrl at index 2.
        return "DELETE FROM distributor_data WHERE appId = ? AND baseUrl = ?";
    }
}
