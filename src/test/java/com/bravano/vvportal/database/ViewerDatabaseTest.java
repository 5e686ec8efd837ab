package com.bravano.vvportal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.schema.ViewerOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewerDatabaseTest {

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equals(c.getString(c.getColumnIndexOrThrow("name"))))
                    return true;
            }
        }
        return false;
    }

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** J34: viewer.db created fresh, rolled back to version 20, then upgraded: the v21 columns come back, rows stay. */
    @Test
    public void viewerDatabaseUpgradesKeepingRows() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new ViewerOpenHelper(app).getWritableDatabase();
        db.execSQL("ALTER TABLE book_info DROP COLUMN book_pdf_download_active");
        db.execSQL("ALTER TABLE book_info DROP COLUMN book_pdf_download_url");
        db.execSQL("INSERT INTO book_info DEFAULT VALUES");
        db.setVersion(20);
        db.close();

        db = new ViewerOpenHelper(app).getWritableDatabase();
        assertEquals(21, db.getVersion());
        assertTrue(hasColumn(db, "book_info", "book_pdf_download_url"));
        assertEquals(1, count(db, "book_info"));
        db.close();
    }
}
