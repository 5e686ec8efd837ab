/*
 * Reads and writes book_shelf rows, each tying a member id to an item id and type, with add time,
 * order number and an added-book counter; type 2 rows join to the series table. Each method takes
 * the BookshelfAccessor to use, and the one shared instance holds no state. Several methods act
 * for VVPApplication.instance.member and do nothing when it is null. copyShelfToMember calls
 * isOnShelf to avoid inserting a pair twice, and downloadSeriesBooks hands off to BookItemFactory
 * once the series row is found.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Member;

import java.util.ArrayList;

public class BookShelfDao {

    private static volatile BookShelfDao instance = null;

    private BookShelfDao() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static BookShelfDao getInstance() {
        if (instance == null) {
            synchronized (BookShelfDao.class) {
                if (instance == null) {
                    instance = new BookShelfDao();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the passed values first, so one ContentValues can be reused across a loop without
     * columns from the previous row leaking into this insert.
     */
    private void saveBookShelfItem(BookshelfAccessor bookshelfAccessor, ContentValues values, int member_id, int id, int series_type, long time, int order_no, int item_add_book_count) {
        values.clear();
        values.put("member_id", member_id);
        values.put("id", id);
        values.put("type", series_type);
        values.put("add_time", time);
        values.put("order_no", order_no);
        values.put("item_add_book_count", item_add_book_count);
        bookshelfAccessor.insert("book_shelf", "id", values);
    }

    /**
     * New entries get the current wall-clock time and order number 0, and item_add_book_count is
     * not set here. The result is whatever the accessor's insert returns.
     */
    public long addToBookShelf(BookshelfAccessor bookshelfAccessor, int memberId, int id, int type) {
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("id", id);
        values.put("type", type);
        values.put("add_time", System.currentTimeMillis());
        values.put("order_no", 0);
        return bookshelfAccessor.insert("book_shelf", "id", values);
    }

    /**
     * Only the current member's type 2 entry with this id is reset to 0. With no member set,
     * nothing is written.
     */
    public void clearItemAddCount(BookshelfAccessor bookshelfAccessor, int id) {
        Member mem = VVPApplication.instance.member;
        if (mem != null) {
            ContentValues values = new ContentValues();

            values.put("item_add_book_count", 0);
            bookshelfAccessor.update("book_shelf", values,
                    "member_id =? AND type =? AND id =?",
                    new String[]{ String.valueOf(mem.id), String.valueOf(2), String.valueOf(id)});
        }
    }

    /**
     * 游客转正时将游客书架的数据复制到登录用户下
     */
    public void copyShelfToMember(BookshelfAccessor bookshelfAccessor, int from_id, int to_id) {
        String where = "member_id =?";
        Cursor c = bookshelfAccessor.query("book_shelf", null, where, new String[]{String.valueOf(from_id)}, null, null, null);

        if (c != null) {
            ContentValues values = new ContentValues();

            // One ContentValues is reused for every copied row. Example: the source shelf holds
            // ids 5 and 7 and the target already has id 5 with the same type, so only id 7 is
            // inserted, keeping its add_time and order_no.
            while (c.moveToNext()) {
                int series_id = c.getInt(c.getColumnIndex("id"));
                int series_type = c.getInt(c.getColumnIndex("type"));

                if (isOnShelf(bookshelfAccessor, series_id, series_type, to_id) == 1) {
                    continue;
                }

                long add_time = c.getLong(c.getColumnIndex("add_time"));
                int order_no = c.getInt(c.getColumnIndex("order_no"));
                int item_add_book_count = c.getInt(c.getColumnIndex("item_add_book_count"));

                saveBookShelfItem(bookshelfAccessor, values, to_id, series_id, series_type, add_time, order_no, item_add_book_count);
            }
            c.close();
        }
    }

    /**
     * 删除书籍
     */
    public void deleteShelfItems(BookshelfAccessor bookshelfAccessor, ArrayList<ItemKey> selectItems) {
        Member mem = VVPApplication.instance.member;
        if (mem != null) {
            String where = "member_id =? AND id =? AND type =?";
            // Slot 1 is a placeholder that the loop overwrites with each item's owner id before
            // each delete. The type argument stays fixed at 1, so only type 1 entries are matched.
            String[] whereArgs = new String[]{String.valueOf(mem.id), "", String.valueOf(1)};

            for (ItemKey key : selectItems) {
                whereArgs[1] = String.valueOf(key.owner.id);
                bookshelfAccessor.delete("book_shelf", where, whereArgs);
            }
        }
    }

    public boolean downloadSeriesBooks(BookshelfAccessor bookshelfAccessor, int serId, String seriesName, boolean easyPay) {
        boolean ret = false;

        Member mem = VVPApplication.instance.member;
        if (mem != null) {
            String sql = "SELECT bs.item_add_book_count,s.series_book_id,s.series_identifier FROM book_shelf AS bs INNER JOIN series AS s ON bs.id = s.series_id WHERE bs.member_id =? AND bs.type =? AND bs.id =?";
            Cursor c = bookshelfAccessor.rawQuery(sql, new String[]{String.valueOf(mem.id), String.valueOf(2), String.valueOf(serId)});

            String seriesBookId = "";
            String seriesIdentifier = "";

            if (c != null) {
                // If the join returns several rows, the values from the last one are kept.
                while (c.moveToNext()) {
                    seriesBookId = c.getString(c.getColumnIndex("series_book_id"));
                    seriesIdentifier = c.getString(c.getColumnIndex("series_identifier"));
                }
            }
            bookshelfAccessor.closeCursor(c);

            // An empty or null series_identifier, which includes the case where no row matched,
            // leaves the result false and skips the download call.
            if (!TextUtils.isEmpty(seriesIdentifier)) {
                ret = BookItemFactory.getInstance().downloadSeriesBooks(bookshelfAccessor, serId, seriesName, seriesBookId, easyPay);
            }
        }
        return ret;
    }

    /**
     * Returns 1 when at least one row matches the member, id and type. Otherwise it returns 0,
     * including when the query yields no cursor.
     */
    public int isOnShelf(BookshelfAccessor bookshelfAccessor, int serId, int serType, int userId) {
        String where = "member_id =? AND id =? AND type =?";
        Cursor c = bookshelfAccessor.query("book_shelf", new String[]{"id"}, where, new String[]{String.valueOf(userId), String.valueOf(serId), String.valueOf(serType)}, null, null, null);
        boolean inShelf = c != null && c.getCount() != 0;
        bookshelfAccessor.closeCursor(c);

        return inShelf ? 1 : 0;
    }
}
