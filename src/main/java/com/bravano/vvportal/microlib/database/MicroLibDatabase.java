/*
 * Opens the encrypted database file at a given path through MicroLibDbHelper and hands out
 * MicroLibSession accessors for it, which createAccessor builds whenever the base holder needs
 * one.
 */
package com.bravano.vvportal.microlib.database;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.session.CipherAccessor;
import com.bravano.vvportal.database.session.CipherDatabaseHolder;

import net.sqlcipher.database.SQLiteDatabase;

public class MicroLibDatabase extends CipherDatabaseHolder {
    public MicroLibDatabase(String path) {
        super();

        MicroLibDbHelper helper = new MicroLibDbHelper(VVPApplication.instance, path);

        init(helper);
    }

    @Override
    protected CipherAccessor createAccessor(SQLiteDatabase db) {
        return new MicroLibSession(db);
    }

    /**
     * ChannelRepository pairs each call with release in a finally block.
     */
    public synchronized MicroLibSession getDatabase(String dbUid) {
        return (MicroLibSession) super.acquire(dbUid);
    }
}
