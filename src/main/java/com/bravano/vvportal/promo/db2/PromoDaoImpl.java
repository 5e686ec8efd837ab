/*
 * Room-backed store for PromoInfo rows in promo_data. insert writes one entity through the
 * insertion adapter inside its own transaction; find binds appId and baseUrl into a select and
 * turns the first row's seven columns into a PromoInfo, or returns null when nothing matches. Each
 * call asserts it is not inside a suspending transaction, and find closes its cursor and releases
 * its pooled statement in a finally block.
 */
package com.bravano.vvportal.promo.db2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class PromoDaoImpl implements PromoDao {
    private final RoomDatabase database;

    /**
     * Wraps an INSERT OR REPLACE, so a row conflicting on a unique key is replaced by the new
     * values.
     */
    private final EntityInsertionAdapter<PromoInfo> insertionAdapter;

    private final SharedSQLiteStatement deleteAdapter;

    /**
     * Both statement holders share this DAO's database.
     */
    public PromoDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new PromoInsertionAdapter(this, database);
        this.deleteAdapter = new PromoDeleteAdapter(this, database);
    }

    @Override
    public void insert(final PromoInfo promoInfo) {
        this.database.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // no partial row is written.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(promoInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public PromoInfo find(final int appId, final String baseUrl) {
        // Taken from Room's statement pool with room for two arguments; the finally block must
        // release it, or the pooled instance is never reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM promo_data WHERE appId = ? AND baseUrl = ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, appId);
        _argIndex = 2;
        // A null baseUrl binds NULL, and `baseUrl = NULL` matches nothing in SQL, so find(appId,
        // null) returns null even if rows with a null baseUrl exist.
        if (baseUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, baseUrl);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // getColumnIndexOrThrow throws on a missing column rather than returning -1, so a
            // schema mismatch surfaces as an exception here.
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
            final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "cID");
            final int _cursorIndexOfCUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cUID");
            final int _cursorIndexOfDId = CursorUtil.getColumnIndexOrThrow(_cursor, "dID");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final PromoInfo _result;
            // moveToFirst is false on an empty result; with several matches only the first row is
            // mapped.
            if (_cursor.moveToFirst()) {
                final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                final String _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                final String _tmpCId = _cursor.getString(_cursorIndexOfCId);
                final String _tmpCUid = _cursor.getString(_cursorIndexOfCUid);
                final String _tmpDId = _cursor.getString(_cursorIndexOfDId);
                // startTime and endTime are read as stored text, with no parsing here.
                final String _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
                final String _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
                // Values are passed in column order: appId, baseUrl, cID, cUID, dID, startTime,
                // endTime.
                _result = new PromoInfo(_tmpAppId, _tmpBaseUrl, _tmpCId, _tmpCUid, _tmpDId, _tmpStartTime, _tmpEndTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
