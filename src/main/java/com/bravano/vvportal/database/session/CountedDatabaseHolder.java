/*
 * Shares one platform SQLite connection through a reference count. The first acquire opens it
 * writable and wraps it via the subclass's createAccessor. Later acquires return the same
 * accessor, and the release that drops the count to zero closes it. init must run first.
 */
package com.bravano.vvportal.database.session;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CountedDatabaseHolder {
    private SQLiteOpenHelper openHelper;
    private AtomicInteger refCount;
    private SqliteAccessor accessor;

    protected abstract SqliteAccessor createAccessor(SQLiteDatabase database);

    public synchronized void release() {
        // An unmatched release also reaches here, and resetting to zero lets the next acquire
        // reopen at 1.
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

    public synchronized SqliteAccessor acquire() {
        if (refCount.incrementAndGet() == 1) {
            // Opening new database
            try {
                accessor = createAccessor(openHelper.getWritableDatabase());
            } catch (RuntimeException e) {
                // Rolls back the increment so a later acquire tries opening again.
                refCount.decrementAndGet();
                throw e;
            }
        }
        return accessor;
    }
}
