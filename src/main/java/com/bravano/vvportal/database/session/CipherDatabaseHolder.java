/*
 * Shares one SQLCipher connection through a reference count. The first acquire opens it with the
 * password and wraps it via the subclass's createAccessor. Later acquires return that same
 * accessor, and the last release closes it. init must run before acquire or release.
 */
package com.bravano.vvportal.database.session;

import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class CipherDatabaseHolder {

    private SQLiteOpenHelper openHelper;
    private AtomicInteger refCount;
    private CipherAccessor accessor;

    public synchronized CipherAccessor acquire(String password) {
        // Only the call moving the count from 0 to 1 opens the database, so later passwords are
        // ignored.
        if (refCount.incrementAndGet() == 1) {
            // Opening new database
            try {
                accessor = createAccessor(openHelper.getWritableDatabase(password));
            } catch (RuntimeException e) {
                // Undoes the increment so the next acquire retries the open.
                refCount.decrementAndGet();
                throw e;
            }
        }
        return accessor;
    }

    protected abstract CipherAccessor createAccessor(SQLiteDatabase database);

    public synchronized void release() {
        if (refCount.decrementAndGet() <= 0) {
            if (accessor != null) {
                accessor.close();
            }
            refCount.set(0);
        }
    }

    public void init(SQLiteOpenHelper openHelper) {
        refCount = new AtomicInteger();
        this.openHelper = openHelper;
    }

}
