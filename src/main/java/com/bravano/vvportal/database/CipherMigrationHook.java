/*
 * Runs SQLCipher's cipher_migrate once the key is applied, upgrading older-format encrypted
 * databases when they are opened.
 */
package com.bravano.vvportal.database;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class CipherMigrationHook implements SQLiteDatabaseHook {

    @Override
    public void preKey(SQLiteDatabase database) {
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        // Runs after keying, because migration needs the key to read the existing database.
        database.rawExecSQL("PRAGMA cipher_migrate;");
    }
}
