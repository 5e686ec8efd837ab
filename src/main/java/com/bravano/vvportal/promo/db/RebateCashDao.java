/*
 * Keeps one set of rebate and cash totals per user in the rebate_cash table, through a lazily
 * created singleton. saveRebateCash deletes the user's rows and inserts a fresh one.
 * loadRebateCash reads the first matching row back into a PromoBounds, or returns all zeros when
 * there is none.
 */
package com.bravano.vvportal.promo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.promo.model.PromoBounds;

public class RebateCashDao {
    /**
     * volatile makes the instance written inside the lock visible, fully built, to threads that
     * read it without locking in getInstance.
     */
    private static volatile RebateCashDao instance;

    private RebateCashDao() {}

    public static RebateCashDao getInstance() {
        if (instance == null) {
            synchronized (RebateCashDao.class) {
                if (instance == null) {
                    instance = new RebateCashDao();
                }
            }
        }
        return instance;
    }

    public PromoBounds loadRebateCash(BookshelfAccessor accessor, int userId) {
        PromoBounds b = null;
        Cursor c = accessor.query("rebate_cash",
                null,
                "user_id =?",
                new String[]{String.valueOf(userId)},
                null, null, null);
        if (c != null) {
            // Only the first matching row is read; any further rows for the same user are ignored.
            if (c.moveToNext()) {
                double cashTotal = c.getDouble(c.getColumnIndex("cash_total"));
                double rebateTotal = c.getDouble(c.getColumnIndex("rebate_total"));
                double remainder = c.getDouble(c.getColumnIndex("remainder"));
                double thisMonth = c.getDouble(c.getColumnIndex("this_month"));

                // Arguments go in the order remainder, rebate total, cash total, this month, each
                // taken from its named column.
                b = new PromoBounds(remainder, rebateTotal, cashTotal, thisMonth);
            }
        }
        accessor.closeCursor(c);
        // A null cursor or no matching row gives a PromoBounds of four zeros, so callers never
        // receive null.
        return b == null ? new PromoBounds(0, 0, 0, 0) : b;
    }

    public void saveRebateCash(BookshelfAccessor accessor, PromoBounds b, int userId) {
        // Deleting first means repeated saves leave one row per user, provided all writes come
        // through here.
        accessor.delete("rebate_cash", "user_id =?",
                new String[]{String.valueOf(userId)});

        ContentValues v = new ContentValues();
        // Fields map to columns as south to this_month, east to cash_total, north to rebate_total
        // and west to remainder.
        v.put("this_month", b.south);
        v.put("cash_total", b.east);
        v.put("rebate_total", b.north);
        v.put("remainder", b.west);
        v.put("user_id", userId);
        accessor.insert("rebate_cash", "user_id", v);
    }
}
