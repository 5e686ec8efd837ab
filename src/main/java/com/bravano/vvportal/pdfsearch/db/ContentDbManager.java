/*
 * Ties a named content database to the shared CipherDatabaseHolder machinery. The constructor
 * builds a ContentDbHelper from the application instance and hands it to init, and every accessor
 * this holder creates is a ContentSession wrapping the open database.
 */
package com.bravano.vvportal.pdfsearch.db;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.session.CipherAccessor;
import com.bravano.vvportal.database.session.CipherDatabaseHolder;

import net.sqlcipher.database.SQLiteDatabase;

public class ContentDbManager extends CipherDatabaseHolder {

    public ContentDbManager(String name) {
        super();
        ContentDbHelper helper = new ContentDbHelper(VVPApplication.instance, name);
        init(helper);
    }

    @Override
    protected CipherAccessor createAccessor(SQLiteDatabase db) {
        return new ContentSession(db);
    }

    public synchronized ContentSession openDatabase(String path) {
        // The cast holds when acquire returns an accessor built by createAccessor above, which
        // here is always a ContentSession.
        return (ContentSession) super.acquire(path);
    }

}
