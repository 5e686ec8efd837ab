/*
 * Opens a SQLCipher database file by name at schema version 1, with no cursor factory and a
 * CipherMigrationHook passed to the helper. On first creation it builds the content table, and an
 * upgrade call changes nothing.
 */
package com.bravano.vvportal.pdfsearch.db;

import android.content.Context;

import com.bravano.vvportal.database.CipherMigrationHook;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class ContentDbHelper extends SQLiteOpenHelper {

    public ContentDbHelper(Context context, String name) {
        super(context, name, null, 1,new CipherMigrationHook());
    }

    private void createTables(SQLiteDatabase db){
        ContentTableSchema.createTable(db);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
