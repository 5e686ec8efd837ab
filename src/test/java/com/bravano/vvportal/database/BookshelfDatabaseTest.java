package com.bravano.vvportal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.schema.BookshelfOpenHelper;
import com.bravano.vvportal.database.session.CipherAccessor;
import com.bravano.vvportal.pdfsearch.db.ContentDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookshelfDatabaseTest {

    static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equals(c.getString(c.getColumnIndexOrThrow("name"))))
                    return true;
            }
        }
        return false;
    }

    static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** J34: bookshelf.db created fresh, rolled back to version 22, then upgraded: the v23 column comes back, rows stay. */
    @Test
    public void bookshelfDatabaseUpgradesKeepingRows() {
        VVPApplication app = (VVPApplication) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new BookshelfOpenHelper(app).getWritableDatabase();
        assertTrue(hasColumn(db, "member", "member_stu_num"));
        db.execSQL("ALTER TABLE member DROP COLUMN member_stu_num");
        ContentValues member = new ContentValues();
        member.put("member_id", 7);
        member.put("member_account", "reader1");
        db.insert("member", null, member);
        db.setVersion(22);
        db.close();

        db = new BookshelfOpenHelper(app).getWritableDatabase();
        assertEquals(23, db.getVersion());
        assertTrue(hasColumn(db, "member", "member_stu_num"));
        assertEquals(1, count(db, "member"));
        db.close();
    }

    /** J34: a cipher database (the PDF search content) opens, writes and reads back. */
    @Test
    public void cipherDatabaseWritesAndReadsBack() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "content.db").getAbsolutePath();
        ContentDbManager manager = new ContentDbManager(path);
        CipherAccessor session = manager.openDatabase("secret");
        ContentValues values = new ContentValues();
        values.put("pageno", 3);
        values.put("content", "hello page");
        session.insert("t_content", null, values);
        manager.release();

        session = new ContentDbManager(path).openDatabase("secret");
        Cursor cursor = session.rawQuery("SELECT content FROM t_content WHERE pageno = ?", new String[]{"3"});
        assertTrue(cursor.moveToFirst());
        assertEquals("hello page", cursor.getString(0));
        cursor.close();
    }
}
