/*
 * Database accessor bound to one SQLCipher database; MicroLibDatabase.createAccessor creates
 * these.
 */
package com.bravano.vvportal.microlib.database;

import com.bravano.vvportal.database.session.CipherAccessor;

import net.sqlcipher.database.SQLiteDatabase;

public class MicroLibSession extends CipherAccessor {
    public MicroLibSession(SQLiteDatabase db) {
        super();
        setDatabase(db);
    }
}
