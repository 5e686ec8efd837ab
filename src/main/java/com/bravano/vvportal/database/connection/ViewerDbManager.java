/*
 * Keeps one process-wide holder for viewer.db. A lazily built singleton hands a ViewerOpenHelper
 * to the inherited holder, which builds accessors through createAccessor and hands them out from
 * getAccessor.
 */
package com.bravano.vvportal.database.connection;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.schema.ViewerOpenHelper;
import com.bravano.vvportal.database.session.CountedDatabaseHolder;
import com.bravano.vvportal.database.session.SqliteAccessor;

public class ViewerDbManager extends CountedDatabaseHolder {
    private static volatile ViewerDbManager instance;

    private ViewerDbManager() {
        init(new ViewerOpenHelper(VVPApplication.instance));
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built object,
     * and the second check stops two racing threads from each building one.
     */
    public static ViewerDbManager getInstance() {
        if (instance == null) {
            synchronized (ViewerDbManager.class) {
                if (instance == null) {
                    instance = new ViewerDbManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected SqliteAccessor createAccessor(SQLiteDatabase database) {
        return new ViewerAccessor(database);
    }

    public ViewerAccessor getAccessor() {
        // The cast relies on acquire returning an accessor made by createAccessor above.
        return (ViewerAccessor) acquire();
    }
}
