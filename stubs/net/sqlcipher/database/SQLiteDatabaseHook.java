/*
 * Stand-in for SQLCipher for Android (see net.sqlcipher.Cursor): hooks run around keying an opened database.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
