package com.bravano.vvportal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.schema.ViewerOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewerDatabaseTest {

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
        assertTrue(BookshelfDatabaseTest.hasColumn(db, "book_info", "book_pdf_download_url"));
        assertEquals(1, BookshelfDatabaseTest.count(db, "book_info"));
        db.close();
    }
}
