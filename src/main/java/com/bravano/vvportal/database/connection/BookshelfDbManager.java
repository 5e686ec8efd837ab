/*
 * Keeps one process-wide holder for bookshelf.db. A lazily built singleton hands a
 * BookshelfOpenHelper to the inherited holder, which builds accessors through createAccessor and
 * hands them out from getAccessor.
 */
package com.bravano.vvportal.database.connection;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.schema.BookshelfOpenHelper;
import com.bravano.vvportal.database.session.CountedDatabaseHolder;
import com.bravano.vvportal.database.session.SqliteAccessor;

public class BookshelfDbManager extends CountedDatabaseHolder {

    private static volatile BookshelfDbManager instance;

    private BookshelfDbManager() {
        init(new BookshelfOpenHelper(VVPApplication.instance));
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built object,
     * and the second check stops two racing threads from each building one.
     */
    public static BookshelfDbManager getInstance() {
        if (instance == null) {
            synchronized (BookshelfDbManager.class) {
                if (instance == null)
                    instance = new BookshelfDbManager();
            }
        }
        return instance;
    }

    @Override
    protected SqliteAccessor createAccessor(SQLiteDatabase database) {
        return new BookshelfAccessor(database);
    }

    public BookshelfAccessor getAccessor() {
        // The cast relies on acquire returning an accessor made by createAccessor above.
        return (BookshelfAccessor) acquire();
    }
}
