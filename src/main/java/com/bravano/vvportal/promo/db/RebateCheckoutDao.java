/*
 * Stores a user's checkout records in rebate_data_checkout as purchase time and price, through a
 * lazily created singleton. saveCheckouts replaces the user's whole list. loadCheckouts reads it
 * back newest first as PromoEvent objects, each formatted with the caller's date and number
 * formats.
 */
package com.bravano.vvportal.promo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.promo.model.PromoEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RebateCheckoutDao {
    private static volatile RebateCheckoutDao instance;

    private RebateCheckoutDao() {}

    public static RebateCheckoutDao getInstance() {
        if (instance == null) {
            synchronized (RebateCheckoutDao.class) {
                if (instance == null) {
                    instance = new RebateCheckoutDao();
                }
            }
        }
        return instance;
    }

    public List<PromoEvent> loadCheckouts(BookshelfAccessor accessor, int userId, SimpleDateFormat smp,
                                          SimpleDateFormat tsf, DecimalFormat pf) {
        List<PromoEvent> list = new ArrayList<>();
        // Rows are sorted by item_buy_time descending, so the newest checkout comes first; a null
        // cursor or no rows gives an empty list.
        Cursor c = accessor.query("rebate_data_checkout",
                null,
                "user_id =?",
                new String[]{String.valueOf(userId)},
                null, null,
                "item_buy_time DESC ");
        if (c != null) {
            while (c.moveToNext()) {
                long time = c.getLong(c.getColumnIndex("item_buy_time"));
                double price = c.getDouble(c.getColumnIndex("price"));

                PromoEvent e = new PromoEvent(time, price);
                // The formats come from the caller, and the same instances are applied to every
                // row.
                e.formatDates(smp, tsf, pf);
                list.add(e);
            }
        }
        accessor.closeCursor(c);
        return list;
    }

    private void fillValues(ContentValues v, PromoEvent e, int userId) {
        // Clearing matters because saveCheckouts reuses one ContentValues across its whole loop,
        // so no value from the previous event can carry into the next.
        v.clear();
        v.put("user_id", userId);
        v.put("item_buy_time", e.timestamp);
        v.put("price", e.price);
    }

    public void saveCheckouts(BookshelfAccessor accessor, List<PromoEvent> list, int userId) {
        // Old rows are deleted before inserting, so an empty list leaves the user with no
        // checkouts, and saving the same list twice does not duplicate it.
        accessor.delete("rebate_data_checkout",
                "user_id =?",
                new String[]{String.valueOf(userId)});

        ContentValues v = new ContentValues();
        for (PromoEvent e : list) {
            fillValues(v, e, userId);
            accessor.insert("rebate_data_checkout", "user_id", v);
        }
    }
}
