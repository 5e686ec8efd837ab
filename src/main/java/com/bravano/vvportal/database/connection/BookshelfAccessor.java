/*
 * Lets the bookshelf database manager build its accessor bound to one already opened SQLite
 * database.
 */
package com.bravano.vvportal.database.connection;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.session.SqliteAccessor;

public class BookshelfAccessor extends SqliteAccessor {
    /**
     * Package-private, so only the connection package can create one, handing over the database to
     * wrap.
     */
    BookshelfAccessor(SQLiteDatabase database) {
        setDatabase(database);
    }
}
