/*
 * Wraps one SQLCipher encrypted database and passes through insert, update, delete, query, raw SQL
 * and transaction calls to it. Subclasses bind the database through setDatabase, and every other
 * method needs that to have happened first. Only classes in the session package can call close.
 */
package com.bravano.vvportal.database.session;

import android.content.ContentValues;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class CipherAccessor {
    private SQLiteDatabase database;

    /**
     * An empty ContentValues skips the database call and reports 0 rows changed.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (values.size() != 0)
            return database.update(table, values, whereClause, whereArgs);
        return 0;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        return database.insert(tableName, nullColumnHack, values);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    void close() {
        database.close();
    }

    public void execSQL(String sql, String[] bindArg) {
        database.execSQL(sql, bindArg);
    }

    /**
     * Accepts null, so callers can close a cursor in finally even if the query never produced one.
     */
    public void closeCursor(Cursor cursor) {
        if (null != cursor)
            cursor.close();
    }

    @SuppressWarnings("WeakerAccess")
    protected void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Use begin, then setTransactionSuccessful once the work is done, then endTransaction in
     * finally. Ending without marking success rolls the work back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }
}
