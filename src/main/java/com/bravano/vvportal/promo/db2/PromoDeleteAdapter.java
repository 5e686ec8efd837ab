/*
 * Holds the SQL for a shared statement that removes promo_data rows with a given app id and base
 * URL.
 */
package com.bravano.vvportal.promo.db2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PromoDeleteAdapter extends SharedSQLiteStatement {
    final PromoDaoImpl owner;

    PromoDeleteAdapter(PromoDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        // Placeholder 1 takes appId and placeholder 2 takes baseUrl.
        return "DELETE FROM promo_data WHERE appId = ? AND baseUrl = ?";
    }
}
