/*
 * Room-backed distributor store: insert writes a Distributor through an insertion adapter inside
 * its own transaction, and find binds appId and baseUrl into a select and maps the first row back
 * to a Distributor, or null when nothing matches. Each call first asserts it is not running inside
 * a suspending transaction.
 */
package com.bravano.vvportal.promo.db2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class DistributorDaoImpl implements DistributorDao {
    private final RoomDatabase database;

    /**
     * Wraps an INSERT OR REPLACE, so a row that conflicts on a unique key is overwritten instead
     * of raising an error.
     */
    private final EntityInsertionAdapter<Distributor> insertionAdapter;

    /**
     * Shared statement whose SQL deletes by appId and baseUrl.
     */
    private final SharedSQLiteStatement deleteAdapter;

    /**
     * Both statement holders are created once per DAO and bound to the same database.
     */
    public DistributorDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new DistributorInsertionAdapter(this, database);
        this.deleteAdapter = new DistributorDeleteAdapter(this, database);
    }

    @Override
    public void insert(final Distributor distributor) {
        // Room throws here if this blocking call runs inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // no partial write remains.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(distributor);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Distributor find(final int appId, final String baseUrl) {
        // Pooled query with two bind slots; it must be released in the finally block so the pool
        // can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM distributor_data WHERE appId = ? AND baseUrl = ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, appId);
        _argIndex = 2;
        // A null baseUrl binds SQL NULL, and since `baseUrl = NULL` is never true in SQL, the
        // query then matches no row and find returns null.
        if (baseUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, baseUrl);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // Columns are looked up by name and a missing one throws, so a schema mismatch fails
            // here instead of reading the wrong field.
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
            final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributorId");
            final int _cursorIndexOfPromotionId = CursorUtil.getColumnIndexOrThrow(_cursor, "promotionId");
            final Distributor _result;
            // moveToFirst is false on an empty result, giving null; with several matches only the
            // first row is mapped.
            if (_cursor.moveToFirst()) {
                final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                final String _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                final String _tmpDistributorId = _cursor.getString(_cursorIndexOfDistributorId);
                final String _tmpPromotionId = _cursor.getString(_cursorIndexOfPromotionId);
                _result = new Distributor(_tmpAppId, _tmpBaseUrl, _tmpDistributorId, _tmpPromotionId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement run even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
