/*
 * Wraps an already opened SQLCipher database in the CipherAccessor API by handing it to
 * setDatabase right after construction.
 */
package com.bravano.vvportal.pdfsearch.db;

import com.bravano.vvportal.database.session.CipherAccessor;

import net.sqlcipher.database.SQLiteDatabase;

public class ContentSession extends CipherAccessor {

    public ContentSession(SQLiteDatabase db) {
        super();
        setDatabase(db);
    }
}
