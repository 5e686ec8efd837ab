/*
 * Stores a user's rebate income records in rebate_data_income, through a lazily created singleton.
 * saveIncome deletes the user's rows and inserts one row per PromoEvent. loadIncome reads them
 * back newest first, builds each PromoEvent from eleven columns and formats it with the caller's
 * formats. fillValues and the load loop must agree on which PromoEvent field goes to which column.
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

public class RebateIncomeDao {
    private static volatile RebateIncomeDao instance;

    private RebateIncomeDao() {}

    public static RebateIncomeDao getInstance() {
        if (instance == null) {
            synchronized (RebateIncomeDao.class) {
                if (instance == null) {
                    instance = new RebateIncomeDao();
                }
            }
        }
        return instance;
    }

    public List<PromoEvent> loadIncome(BookshelfAccessor accessor, int userId, SimpleDateFormat smp,
                                       SimpleDateFormat tsf, DecimalFormat pf) {
        List<PromoEvent> list = new ArrayList<>();
        // Sorted by item_buy_time descending so the newest purchase comes first; a null cursor or
        // no matching rows gives an empty, non-null list.
        Cursor c = accessor.query("rebate_data_income",
                null,
                "user_id =?",
                new String[]{String.valueOf(userId)},
                null, null,
                "item_buy_time DESC ");
        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("item_id"));
                String identify = c.getString(c.getColumnIndex("item_identify"));
                int companyId = c.getInt(c.getColumnIndex("item_company_id"));
                String companyName = c.getString(c.getColumnIndex("item_company_identify"));
                String name = c.getString(c.getColumnIndex("item_name"));
                String img = c.getString(c.getColumnIndex("item_cover"));
                int itemTypeI = c.getInt(c.getColumnIndex("item_type"));
                int audience = c.getInt(c.getColumnIndex("item_book_type"));
                long buyTime = c.getLong(c.getColumnIndex("item_buy_time"));
                String buyer = c.getString(c.getColumnIndex("buyer_name"));
                double price = c.getDouble(c.getColumnIndex("price"));

                // Values are passed in column order: item_id, item_identify, item_company_id,
                // item_company_identify, item_name, item_cover, item_type, item_book_type,
                // item_buy_time, buyer_name, price.
                PromoEvent e = new PromoEvent(id, identify, companyId, companyName, name, img, itemTypeI,
                        audience, buyTime, buyer, price);
                e.formatDates(smp, tsf, pf);
                list.add(e);
            }
        }
        accessor.closeCursor(c);
        return list;
    }

    private void fillValues(ContentValues v, PromoEvent e, int userId) {
        // saveIncome reuses one ContentValues for every event, so it is cleared first to stop
        // values from the previous event carrying over.
        v.clear();
        v.put("user_id", userId);
        v.put("item_id", e.id);
        // The field-to-column mapping is title to item_identify, kind to item_company_id, imageUrl
        // to item_company_identify, linkUrl to item_name, summary to item_cover, flags to
        // item_type and code to buyer_name. Changing it here alone changes what loadIncome reads
        // back into each constructor argument.
        v.put("item_identify", e.title);
        v.put("item_company_id", e.kind);
        v.put("item_company_identify", e.imageUrl);
        v.put("item_name", e.linkUrl);
        v.put("item_cover", e.summary);
        v.put("item_type", e.flags);
        v.put("item_book_type", e.audience);
        v.put("item_buy_time", e.timestamp);
        v.put("buyer_name", e.code);
        v.put("price", e.price);
    }

    public void saveIncome(BookshelfAccessor accessor, List<PromoEvent> list, int userId) {
        // This replaces rather than merges: an empty list clears the user's income, and rows
        // belonging to other users stay untouched.
        accessor.delete("rebate_data_income",
                "user_id =?",
                new String[]{String.valueOf(userId)});
        ContentValues v = new ContentValues();
        for (PromoEvent e : list) {
            fillValues(v, e, userId);
            accessor.insert("rebate_data_income", "user_id", v);
        }
    }
}
