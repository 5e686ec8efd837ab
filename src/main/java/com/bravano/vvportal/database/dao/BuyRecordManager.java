/*
 * Reads and writes a member's purchase records, time-limited goods rows and payment-order rows in
 * the bookshelf database, and builds model objects from them. Each buy_record row becomes an Order
 * through readBuyRecord. That joins the goods detail loaded through BookItemFactory with its
 * period_goods row, and readPeriodGoods in turn gathers, through loadTeamBuyInfo, every buy_record
 * row of the member that points at that row. loadBuyGroups then groups those orders by goods
 * detail. The save methods delete matching rows before inserting, so a save replaces rows rather
 * than adding to them. Many queries key on VVPApplication.instance.member, so a member must be set
 * before those calls.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.goods.cart.GoodsInfo;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.model.OrderGroup;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton with no fields of its own besides the instance, so every result comes from the
 * database reached through the accessors each method is given.
 */
public class BuyRecordManager {

    /**
     * Derives the count stored as the order's status. For type-one goods it is the width of the
     * page size from BookOpener; otherwise it loads the series without a goods list and takes
     * element 0 of computeProgress. The initial -1 is always overwritten by one of the two
     * branches.
     */
    private int getBuyCount(BookshelfAccessor acc, ViewerAccessor vAcc, int typeId, int type) {
        int total = -1;

        if (StatusChecks.isTypeOne(type)) {
            total = BookOpener.getInstance().getPageSize(vAcc, typeId).width;
        } else {
            Series series = BookItemFactory.getInstance().loadSeries(acc, vAcc, typeId, false, false, null, true, - 1);
            int[] arr = ShelfRecordDao.getInstance().computeProgress(series, - 1);
            total = arr[0];
        }

        return total;
    }

    /**
     * volatile is needed by the double-checked locking below, so that a thread reading a non-null
     * instance also sees it fully constructed.
     */
    private volatile static BuyRecordManager instance;

    private BuyRecordManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static BuyRecordManager getInstance() {
        if (instance == null) {
            synchronized (BuyRecordManager.class) {
                if (instance == null) {
                    instance = new BuyRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the loader by purchase type: type-one loads a single goods item, type2 loads a
     * series, and any other type returns null, which makes readBuyRecord drop the row. The list is
     * the series book id list built by loadSeriesBookIds, passed through unchanged.
     */
    private Goods loadGoodsDetail(BookshelfAccessor acc, ViewerAccessor vAcc, int typeId, int type, ArrayList<String> list) {
        if (StatusChecks.isTypeOne(type)) {
            return BookItemFactory.getInstance().loadGoods(acc, vAcc, typeId, true, false, list, true, true);
        } else if (StatusChecks.isType2(type)) {
            return BookItemFactory.getInstance().loadSeries(acc, vAcc, typeId, true, false, list, true, - 1);
        } else {
            return null;
        }
    }

    /**
     * Builds a PeriodGoods from the cursor's current row. The cursor must be on a row and carry
     * every column named here, which is why the callers query period_goods with a null projection.
     */
    private PeriodGoods readPeriodGoods(BookshelfAccessor acc, Cursor c) {
        int pgId = c.getInt(c.getColumnIndex("period_goods_id"));
        int pgItemId = c.getInt(c.getColumnIndex("period_goods_item_id"));
        int pgItemType = c.getInt(c.getColumnIndex("period_goods_item_type"));
        int pgStatus = c.getInt(c.getColumnIndex("period_goods_status"));
        int pgDays = c.getInt(c.getColumnIndex("period_goods_days"));
        long pgStart = c.getLong(c.getColumnIndex("period_goods_start"));
        long pgEnd = c.getLong(c.getColumnIndex("period_goods_end"));
        int pgStartUse = c.getInt(c.getColumnIndex("period_goods_is_active"));
        long pgDiscountStart = c.getLong(c.getColumnIndex("period_goods_discount_start"));
        long pgDiscountEnd = c.getLong(c.getColumnIndex("period_goods_discount_end"));
        double pgDiscountPrice = c.getDouble(c.getColumnIndex("period_goods_discount_price"));
        double pgCurPrice = c.getDouble(c.getColumnIndex("period_goods_cur_price"));
        double pgOriPrice = c.getDouble(c.getColumnIndex("period_goods_ori_price"));
        // Only a stored 1 reads as enabled; 0, or any other value, reads as disabled.
        boolean pgEnable = c.getInt(c.getColumnIndex("period_goods_enable")) == 1;
        int pgCharge = c.getInt(c.getColumnIndex("period_goods_charge"));
        int pgDiscountStatus = c.getInt(c.getColumnIndex("period_goods_discount_status"));
        String pgItemMemo = c.getString(c.getColumnIndex("period_goods_item_memo"));
        int pgItemSource = c.getInt(c.getColumnIndex("period_goods_item_source"));
        int pgItemTrial = c.getInt(c.getColumnIndex("period_goods_item_trial"));
        int pgSaleChannel = c.getInt(c.getColumnIndex("period_goods_sale_channel"));
        int pgSalePartStatus = c.getInt(c.getColumnIndex("period_sale_part_status"));
        int pgSaleWholeStatus = c.getInt(c.getColumnIndex("period_sale_whole_status"));
        long pgUpdateTime = c.getLong(c.getColumnIndex("period_update_time"));
        int pgPartStatus = c.getInt(c.getColumnIndex("period_goods_part_status"));
        int pgPartDays = c.getInt(c.getColumnIndex("period_goods_part_days"));
        long pgPartStart = c.getLong(c.getColumnIndex("period_goods_part_start"));
        long pgPartEnd = c.getLong(c.getColumnIndex("period_goods_part_end"));
        double pgPartPrice = c.getDouble(c.getColumnIndex("period_goods_part_price"));
        int pgPartDiscountStatus = c.getInt(c.getColumnIndex("period_goods_part_discount_status"));
        double pgPartDiscountPrice = c.getDouble(c.getColumnIndex("period_goods_part_discount_price"));
        long pgPartDiscountStart = c.getLong(c.getColumnIndex("period_goods_part_discount_start"));
        long pgPartDiscountEnd = c.getLong(c.getColumnIndex("period_goods_part_discount_end"));

        // These four team-buy columns are written by putPeriodGoodsValues from pgStatus,
        // discountRatio, couponId and orderType, and are read back here as the last four
        // constructor arguments.
        int pgStatus2 = c.getInt(c.getColumnIndex("pg_team_buy_status"));
        double pgPrice = c.getDouble(c.getColumnIndex("pg_team_buy_price"));
        int pgTimes = c.getInt(c.getColumnIndex("pg_team_buy_times"));
        int pgTotal = c.getInt(c.getColumnIndex("pg_team_buy_total"));

        // The literal 1, the null and the three -1L arguments are constants, not values read from
        // the row.
        PeriodGoods pg = new PeriodGoods(
                pgId, pgItemId, pgItemType, pgStatus, pgDays, pgStart, pgEnd, pgStartUse,
                pgDiscountStart, pgDiscountEnd, pgDiscountPrice, pgCurPrice, pgOriPrice,
                1, pgEnable, pgCharge, pgDiscountStatus, pgItemMemo, pgItemSource, pgItemTrial, pgSaleChannel, pgSalePartStatus, pgSaleWholeStatus,
                pgUpdateTime, pgPartStatus, pgPartDays, pgPartStart, pgPartEnd, pgPartPrice, pgPartDiscountPrice, pgPartDiscountStatus, pgPartDiscountStart, pgPartDiscountEnd, null, -1L, -1L, -1L, pgStatus2, pgPrice, pgTimes, pgTotal);

        // The purchase list and payStatus are attached before refreshGoodsPurchased is called, so
        // that call receives the PeriodGoods with them already set.
        loadTeamBuyInfo(acc, pg);

        BookCatalog.refreshGoodsPurchased(pg);
        return pg;
    }

    /**
     * Turns one buy_record row into an Order. It returns null when loadGoodsDetail finds no
     * detail, either because of an unknown type or because nothing was loaded, and loadBuyGroups
     * skips that row.
     */
    private Order readBuyRecord(BookshelfAccessor acc, ViewerAccessor vAcc, Cursor c, ArrayList<String> pIds) {
        int typeId = c.getInt(c.getColumnIndex("id"));
        String identifier = c.getString(c.getColumnIndex("identifier"));
        int companyId = c.getInt(c.getColumnIndex("company_id"));
        String companyIdentifier = c.getString(c.getColumnIndex("company_identifier"));
        int buyCompanyId = c.getInt(c.getColumnIndex("buy_company_id"));
        int type = c.getInt(c.getColumnIndex("type"));
        int memberId = c.getInt(c.getColumnIndex("member_id"));
        int itemType = c.getInt(c.getColumnIndex("goods_type"));
        String itemName = c.getString(c.getColumnIndex("name"));
        double itemPrice = c.getDouble(c.getColumnIndex("price"));
        String itemAuthor = c.getString(c.getColumnIndex("author"));
        String itemCover = c.getString(c.getColumnIndex("cover"));
        String itemCategoryName = c.getString(c.getColumnIndex("category_name"));
        long buyTime = c.getLong(c.getColumnIndex("time"));
        long startTime = c.getLong(c.getColumnIndex("start_time"));
        long expirationTime = c.getLong(c.getColumnIndex("expiration_time"));
        int pgId = c.getInt(c.getColumnIndex("buy_record_period_goods_id"));
        int appId = c.getInt(c.getColumnIndex("buy_app_id"));
        String brLessonId = c.getString(c.getColumnIndex("buy_lesson_id"));
        int pw = c.getInt(c.getColumnIndex("part_whole_status"));
        double price = c.getDouble(c.getColumnIndex("item_buy_price"));
        int teamBuyStatus = c.getInt(c.getColumnIndex("buy_team_buy_status"));
        int teamStatus = c.getInt(c.getColumnIndex("buy_team_status"));
        double teamPrice = c.getDouble(c.getColumnIndex("buy_team_buy_price"));
        int teamTimes = c.getInt(c.getColumnIndex("buy_team_buy_times"));
        int teamTotal = c.getInt(c.getColumnIndex("buy_team_buy_total"));
        long teamEnd = c.getLong(c.getColumnIndex("buy_team_buy_end"));
        int orderId = c.getInt(c.getColumnIndex("buy_team_buy_id"));
        int quantity = c.getInt(c.getColumnIndex("buy_team_buy_cnt"));

        Goods detail = loadGoodsDetail(acc, vAcc, typeId, type, pIds);
        // The same count goes onto both the shared detail object and the Order, so the two agree.
        int status = getBuyCount(acc, vAcc, typeId, type);
        if (detail != null) {
            detail.status = status;
            // 获取期限商品信息
            PeriodGoods periodGoods = loadPeriodGoods(acc, pgId);
            // Visibility is decided from this row's own purchase, start, expiry and team-buy
            // fields, not from the PeriodGoods loaded above.
            boolean canView = BookCatalog.isGoodsAvailable(buyTime, startTime, expirationTime, teamEnd, teamStatus, teamBuyStatus);
            return new Order(typeId, identifier, companyId, companyIdentifier, buyCompanyId, type, memberId, itemType, itemName, itemPrice, itemCover, itemAuthor, itemCategoryName, status, detail, buyTime, startTime, expirationTime, periodGoods, canView, appId, brLessonId, pw, price, teamBuyStatus, teamStatus, teamPrice, teamTimes, teamTotal, teamEnd, orderId, quantity);
        }

        return null;
    }

    /**
     * Fills cv with one buy_record row. It clears cv first, so keys left from a previous row
     * cannot leak into this insert. buy_app_id is skipped when appId is -1, item_buy_price when
     * price is exactly -1, and category_name when the name is null or empty. Those columns are
     * then simply absent from the insert.
     */
    private void putBuyRecordValues(ContentValues cv, int typeId, String identifier, int companyId, String companyIdentifier, int buyCompanyId, int type, int memberId, int itemType, long buyTime, long startTime, long expirationTime, String itemName, double itemPrice, String itemAuthor, String itemCover, String itemCategoryName, int pgId, int appId, String brLessonId, int pw, double price, int teamBuyStatus, int teamStatus, double teamPrice, int teamTimes, int teamTotal, long teamEnd, int orderId, int quantity) {

        cv.clear();
        cv.put("buy_team_buy_status", teamBuyStatus);
        cv.put("buy_team_status", teamStatus);
        cv.put("buy_team_buy_price", teamPrice);
        cv.put("buy_team_buy_times", teamTimes);
        cv.put("buy_team_buy_total", teamTotal);
        cv.put("buy_team_buy_end", teamEnd);
        cv.put("buy_team_buy_id", orderId);
        cv.put("buy_team_buy_cnt", quantity);
        if (appId != -1) cv.put("buy_app_id", appId);
        cv.put("buy_lesson_id", brLessonId);
        cv.put("part_whole_status", pw);
        if (price != -1) cv.put("item_buy_price", price);

        cv.put("id", typeId);
        cv.put("identifier", identifier);
        cv.put("company_id", companyId);
        cv.put("company_identifier", companyIdentifier);
        cv.put("buy_company_id", buyCompanyId);
        cv.put("type", type);
        cv.put("member_id", memberId);
        cv.put("goods_type", itemType);
        cv.put("name", itemName);
        cv.put("price", itemPrice);
        cv.put("author", itemAuthor);
        cv.put("cover", itemCover);
        if (!TextUtils.isEmpty(itemCategoryName)) cv.put("category_name", itemCategoryName);
        cv.put("time", buyTime);
        cv.put("start_time", startTime);
        cv.put("expiration_time", expirationTime);
        cv.put("buy_record_period_goods_id", pgId);
    }

    /**
     * Fills cv with one period_goods row. The first nine columns are always written. Every later
     * column is skipped when its field is -1 (or, for the memo, when it is empty). On the update
     * path of savePeriodGoods this keeps the stored value instead of overwriting it with -1.
     */
    private void putPeriodGoodsValues(ContentValues cv, PeriodGoods pg) {
        cv.clear();
        cv.put("period_goods_id", pg.id);
        cv.put("period_goods_item_id", pg.itemId);
        cv.put("period_goods_item_type", pg.itemType);
        cv.put("period_goods_status", pg.status);
        cv.put("period_goods_start", pg.start);
        cv.put("period_goods_end", pg.end);
        cv.put("period_goods_is_active", pg.active);
        cv.put("period_goods_enable", pg.enable);
        cv.put("period_goods_days", pg.days);
        if (pg.curPrice != -1) cv.put("period_goods_cur_price", pg.curPrice);
        if (pg.oriPrice != -1) cv.put("period_goods_ori_price", pg.oriPrice);
        if (pg.discountStart != -1) cv.put("period_goods_discount_start", pg.discountStart);
        if (pg.discountEnd != -1) cv.put("period_goods_discount_end", pg.discountEnd);
        if (pg.discountPrice != -1) cv.put("period_goods_discount_price", pg.discountPrice);
        if (pg.charge != -1) cv.put("period_goods_charge", pg.charge);
        if (pg.discountStatus != -1) cv.put("period_goods_discount_status", pg.discountStatus);
        if (!TextUtils.isEmpty(pg.memo)) cv.put("period_goods_item_memo", pg.memo);
        if (pg.source != -1) cv.put("period_goods_item_source", pg.source);
        if (pg.trialNo != -1) cv.put("period_goods_item_trial", pg.trialNo);
        if (pg.saleChannel != -1) cv.put("period_goods_sale_channel", pg.saleChannel);
        if (pg.salePartStatus != -1) cv.put("period_sale_part_status", pg.salePartStatus);
        if (pg.saleWholeStatus != -1) cv.put("period_sale_whole_status", pg.saleWholeStatus);
        if (pg.updateTime != -1) cv.put("period_update_time", pg.updateTime);
        if (pg.partStatus != -1) cv.put("period_goods_part_status", pg.partStatus);
        if (pg.partDays != -1) cv.put("period_goods_part_days", pg.partDays);
        if (pg.partStart != -1) cv.put("period_goods_part_start", pg.partStart);
        if (pg.partEnd != -1) cv.put("period_goods_part_end", pg.partEnd);
        if (pg.partPrice != -1) cv.put("period_goods_part_price", pg.partPrice);
        if (pg.partDiscountStatus != -1) cv.put("period_goods_part_discount_status", pg.partDiscountStatus);
        if (pg.partDiscountStart != -1) cv.put("period_goods_part_discount_start", pg.partDiscountStart);
        if (pg.partDiscountEnd != -1) cv.put("period_goods_part_discount_end", pg.partDiscountEnd);
        if (pg.partDiscountPrice != -1) cv.put("period_goods_part_discount_price", pg.partDiscountPrice);

        if (pg.pgStatus != -1) cv.put("pg_team_buy_status", pg.pgStatus);
        if (pg.discountRatio != -1) cv.put("pg_team_buy_price", pg.discountRatio);
        if (pg.couponId != -1) cv.put("pg_team_buy_times", pg.couponId);
        if (pg.orderType != -1) cv.put("pg_team_buy_total", pg.orderType);
    }

    /**
     * Deletes only the alipay row that matches all five keys. Callers pass 0 as the period goods
     * id for an order without period goods, which matches the 0 saveAlipayRecord stores in that
     * case.
     */
    private void deleteAlipayOrder(BookshelfAccessor acc, int memberId, int buyRecordId, int periodGoodsId, int type, String orderNo) {
        acc.delete("alipay"
                , "member_id =? AND id =? AND pay_order_period_goods_id =? AND type =? AND order_no =?"
                , new String[]{String.valueOf(memberId), String.valueOf(buyRecordId), String.valueOf(periodGoodsId), String.valueOf(type), orderNo}
        );
    }

    /**
     * Replaces the current member's buy_record rows for one period goods: it deletes the rows
     * matching the member, pg.id, pg.itemType and pg.itemId, then inserts one row for each
     * GoodsInfo in pg.pgbrList. detail must be a Book2 or a Series; any other Goods subtype throws
     * ClassCastException at the Series cast.
     */
    private void insertBuyRecords(BookshelfAccessor acc, ContentValues cv, PeriodGoods pg, Goods detail) {
        acc.delete("buy_record",
                "member_id =? AND buy_record_period_goods_id =? AND type =? AND id =?",
                new String[]{
                        String.valueOf(VVPApplication.instance.member.id),
                        String.valueOf(pg.id),
                        String.valueOf(pg.itemType),
                        String.valueOf(pg.itemId)
                });

        // The value taken here is Book2.permissions for a book and Series.type otherwise, and it
        // is passed as one of the positional arguments below.
        int type = -1;
        if (detail instanceof Book2) {
            type = ((Book2) detail).permissions;
        } else {
            type = ((Series) detail).type;
        }

        // With an empty pgbrList only the delete above takes effect, so the period goods is left
        // with no buy_record rows.
        for (GoodsInfo info : pg.pgbrList) {

                // Values are matched to putBuyRecordValues purely by position; the inline comments
                // mark which object each group of values comes from.
                putBuyRecordValues(cv,
                        //书籍
                        detail.goodsId,
                        detail.name,
                        detail.quantity,
                        detail.category,
                        detail.quantity,
                        detail.goodsType,

                        //Member
                        VVPApplication.instance.member.id,
                        type,

                        info.startTime,
                        info.endTime,
                        info.createTime,
                        detail.description,
                        detail.rating,
                        detail.title,
                        detail.author,
                        "",

                        //PeriodGoodsBR
                        pg.id,
                        info.stock,
                        info.tagCsv,
                        info.status,
                        info.unitPrice,
                        info.sortOrder,
                        info.limit,
                        info.rating,
                        info.maxCount,
                        info.minCount,
                        info.updateTime,
                        info.kind,
                        info.flagBits
                );

                // "id" is the null-column hack for SQLiteDatabase-style inserts; cv is never empty
                // here, because putBuyRecordValues always puts at least the id column.
                acc.insert("buy_record", "id", cv);
        }
    }

    /**
     * True when at least one period_goods row matches all three keys; a null cursor counts as
     * false. savePeriodGoods uses it to choose between update and insert.
     */
    private boolean hasPeriodGoods(BookshelfAccessor acc, int id, int goodsId, int type) {
        Cursor c = acc.query("period_goods", new String[]{"period_goods_id"}
                , "period_goods_id =? AND period_goods_item_id =? AND period_goods_item_type =?"
                , new String[]{String.valueOf(id), String.valueOf(goodsId), String.valueOf(type)}, null, null, null);
        boolean has = c != null && c.getCount() != 0;
        acc.closeCursor(c);
        return has;
    }

    /**
     * Collects the series_book_id values of every row in series whose series_id is in seriesIds.
     * It skips empty values and values already seen, then joins them with commas. Example: rows
     * "a" and "b" for series 5 and rows "b" and "c" for series 7 give "a,b,c". An empty input list
     * gives "". Duplicates are found by comparing whole column strings, before splitIds splits on
     * commas.
     */
    private String joinSeriesBookIds(BookshelfAccessor acc, ArrayList<Integer> seriesIds) {
        StringBuilder builder = new StringBuilder();

        ArrayList<String> ids = new ArrayList<>();
        for (Integer seriesId : seriesIds) {
            Cursor cursor = acc.query("series", new String[]{"series_book_id"}, "series_id =?", new String[]{String.valueOf(seriesId)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String s = cursor.getString(cursor.getColumnIndex("series_book_id"));
                    if (!TextUtils.isEmpty(s) && !ids.contains(s)) {
                        ids.add(s);
                        builder.append(s).append(",");
                    }
                }
            }
            acc.closeCursor(cursor);
        }

        // Removes the trailing comma left by the last append; the length check keeps an empty
        // builder from being shortened.
        if (builder.length() != 0) builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * Returns the buy_record ids of the current member with the given type, in three passes keyed
     * on the joined period_goods_status. Status 2 needs start_time < now < expiration_time, status
     * 1 needs only expiration_time > now, and status 0 has no time test. The ids are not
     * deduplicated; a record joined to several period_goods rows can appear more than once.
     */
    private ArrayList<Integer> queryValidBuyRecordIds(BookshelfAccessor acc, int type) {
        ArrayList<Integer> shopIds = new ArrayList<>();

        // Current time in seconds, so start_time and expiration_time are compared as epoch
        // seconds.
        long tm = System.currentTimeMillis() / 1000;

        String SQL = "SELECT br.id FROM buy_record AS br INNER JOIN period_goods AS pg ON br.buy_record_period_goods_id = pg.period_goods_id WHERE br.member_id =? AND br.type =? AND " + "pg." + "period_goods_status" + " =?" + " AND " + "br." + "start_time" + " <?" + " AND " + "br." + "expiration_time" + " >?";
        Cursor c = acc.rawQuery(SQL, new String[]{String.valueOf(VVPApplication.instance.member.id), String.valueOf(type), String.valueOf(2), String.valueOf(tm), String.valueOf(tm)});

        if (c != null) {
            while (c.moveToNext()) {
                int typeId = c.getInt(c.getColumnIndex("id"));
                shopIds.add(typeId);
            }
        }
        acc.closeCursor(c);

        SQL = "SELECT br.id FROM buy_record AS br INNER JOIN period_goods AS pg ON br.buy_record_period_goods_id = pg.period_goods_id WHERE br.member_id =? AND br.type =? AND " + "pg." + "period_goods_status" + " =?" + " AND " + "br." + "expiration_time" + " >?";
        c = acc.rawQuery(SQL, new String[]{String.valueOf(VVPApplication.instance.member.id), String.valueOf(type), String.valueOf(1), String.valueOf(tm)});

        if (c != null) {
            while (c.moveToNext()) {
                int typeId = c.getInt(c.getColumnIndex("id"));
                shopIds.add(typeId);
            }
        }
        acc.closeCursor(c);

        // The third pass has no time condition, so every status-0 record of this type is included
        // whatever its dates.
        SQL = "SELECT br.id FROM buy_record AS br INNER JOIN period_goods AS pg ON br.buy_record_period_goods_id = pg.period_goods_id WHERE br.member_id =? AND br.type =? AND " + "pg." + "period_goods_status" + " =?";
        c = acc.rawQuery(SQL, new String[]{String.valueOf(VVPApplication.instance.member.id), String.valueOf(type), String.valueOf(0)});

        if (c != null) {
            while (c.moveToNext()) {
                int typeId = c.getInt(c.getColumnIndex("id"));
                shopIds.add(typeId);
            }
        }
        acc.closeCursor(c);

        return shopIds;
    }

    /**
     * Reads every row with this id and keeps the last one read; it returns null when no row
     * matches or the cursor is null.
     */
    PeriodGoods loadPeriodGoods(BookshelfAccessor acc, int id) {
        Cursor c = acc.query("period_goods", null
                , "period_goods_id =?"
                , new String[]{String.valueOf(id)}, null, null, null);
        PeriodGoods pg = null;
        if (c != null) {
            while (c.moveToNext()) {
                pg = readPeriodGoods(acc, c);
            }
        }
        acc.closeCursor(c);
        return pg;
    }

    /**
     * Returns every period goods row for one item id and type, each with its team-buy purchase
     * list loaded by readPeriodGoods; the list is empty when nothing matches.
     */
    ArrayList<PeriodGoods> loadPeriodGoodsByItem(BookshelfAccessor acc, int id, int type) {
        ArrayList<PeriodGoods> result = new ArrayList<>();
        Cursor c = acc.query("period_goods", null
                , "period_goods_item_id =? AND period_goods_item_type =?"
                , new String[]{String.valueOf(id), String.valueOf(type)}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(readPeriodGoods(acc, c));
            }
        }
        acc.closeCursor(c);
        return result;
    }

    /**
     * Loads the current member's purchases for the app's company, newest first, and returns them
     * grouped by goods detail. Without a member, no query runs and an empty list is returned.
     */
    public ArrayList<OrderGroup> loadBuyGroups(BookshelfAccessor acc, ViewerAccessor vAcc) {
        ArrayList<Order> rawOrders = new ArrayList<>();
        Member member = VVPApplication.instance.member;
        if (member != null) {
            Cursor c = acc.query("buy_record",
                    null,
                    "member_id =? AND buy_company_id =?",
                    new String[]{String.valueOf(member.id), String.valueOf(VVPApplication.instance.appInfo.companyId)},
                    null, null, "time DESC ");

            // Loaded once before the loop, so all rows share one list of series book ids instead
            // of querying it again per row.
            ArrayList<String> seidPubIds = loadSeriesBookIds(acc);
            if (c != null) {
                while (c.moveToNext()) {
                    Order order = readBuyRecord(acc, vAcc, c, seidPubIds);
                    if (order != null) {
                        rawOrders.add(order);
                    }
                }
            }
            acc.closeCursor(c);
        }

        ArrayList<OrderGroup> groups = new ArrayList<>();
        // 把订单分组
        Map<Goods, List<Order>> map = new HashMap<>();

        for (Order order : rawOrders) {
            List<Order> infos = map.get(order.detail);
            if (infos == null) {
                infos = new ArrayList<>();
                map.put(order.detail, infos);
            }
            infos.add(order);
        }

        // 组内排序后以第一条订单的时间创建分组
        Set<Map.Entry<Goods, List<Order>>> entrys = map.entrySet();
        for (Map.Entry<Goods, List<Order>> e : entrys) {
            List<Order> orders = e.getValue();
            // Each group is sorted by Order's natural ordering, and the first order's createTime
            // labels the group. No group is empty, because a list is only created when an order is
            // added to it.
            Collections.sort(orders);
            Order first = orders.get(0);
            // The cast holds because every list in the map is created as an ArrayList above.
            OrderGroup g = new OrderGroup((ArrayList<Order>) orders, first.createTime);
            groups.add(g);
        }
        // Groups are then ordered by OrderGroup's own comparison.
        Collections.sort(groups);
        return groups;
    }

    /**
     * Splits a comma-joined id string. Null or "" gives an empty list, "3,8" gives ["3","8"],
     * "a,,b" keeps an empty middle entry, and String.split drops trailing empty entries.
     */
    public ArrayList<String> splitIds(String ids) {
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            String[] arr = ids.split(",");
            Collections.addAll(result, arr);
        }
        return result;
    }

    public void deleteAllBuyRecords(BookshelfAccessor acc) {
        // The always-true "1=1" clause matches every row, so purchase records of all members are
        // removed, not just the current one.
        acc.delete("buy_record", "1=1", (String[]) null);
    }

    /**
     * Moves a member_type-2 member's shelf to toMemberId, then removes that member's purchases and
     * orders and resets its balance via AppDataDao. The shelf copy runs before the deletes.
     */
    public void resetMemberBuyData(BookshelfAccessor acc, int toMemberId) {
        // 查找 member_type 为 2 的会员，复制其书架记录后删除其数据
        Cursor c = acc.query("member",
                new String[]{"member_id"},
                "member_type =?",
                new String[]{String.valueOf(2)},
                null, null, null);

        int fromMemberId = -1;
        // Only the first matching member is used, even if several rows have member_type 2.
        if (c != null && c.moveToNext()) fromMemberId = c.getInt(c.getColumnIndex("member_id"));

        acc.closeCursor(c);

        // This clearing runs whether or not a source member was found; when none is found it is
        // the only change made.
        WebUrlSeriesDao.getInstance().clearSecondaryStatusRecords(acc);

        if (fromMemberId != -1) {

            BookShelfDao.getInstance().copyShelfToMember(acc, fromMemberId, toMemberId);

            // 删除购买记录
            acc.delete("buy_record"
                    , "member_id =?"
                    , new String[]{String.valueOf(fromMemberId)});

            // 删除订单记录
            deleteAlipayByMember(acc, fromMemberId);

            AppDataDao.getInstance().resetMemberYue(acc, fromMemberId);
        }
    }

    /**
     * Unlike deleteAlipayOrder, order_no is not part of the match, so every order row for this
     * member, id, period goods and type is removed.
     */
    public void deleteAlipayRecord(BookshelfAccessor acc, int memberId, int orderId, int pgId, int type) {
        acc.delete("alipay"
                , "member_id =? AND id =? AND pay_order_period_goods_id =? AND type =?"
                , new String[]{String.valueOf(memberId), String.valueOf(orderId), String.valueOf(pgId), String.valueOf(type)}
        );
    }

    /**
     * Upserts one period goods keyed by id, item id and item type. It overwrites cv, so callers
     * sharing cv must not rely on its earlier contents. Because putPeriodGoodsValues omits -1
     * fields, an update keeps those stored columns, while an insert leaves them unset.
     */
    public void savePeriodGoods(BookshelfAccessor acc, ContentValues cv, PeriodGoods pg) {
        putPeriodGoodsValues(cv, pg);

        if (hasPeriodGoods(acc, pg.id, pg.itemId, pg.itemType)) {
            acc.update("period_goods", cv,
                    "period_goods_id =? AND period_goods_item_id =? AND period_goods_item_type =?"
                    , new String[]{String.valueOf(pg.id), String.valueOf(pg.itemId), String.valueOf(pg.itemType)});
        } else {
            acc.insert("period_goods", null, cv);
        }
    }

    public void removeAlipayOrder(BookshelfAccessor acc, OrderInfo alipay) {
        PeriodGoods pg = alipay.periodGoods;
        // A missing PeriodGoods maps to period goods id 0, the same value saveAlipayRecord stores
        // for such orders, so the delete still finds the row.
        deleteAlipayOrder(acc, alipay.memberId, alipay.id, (pg == null ? 0 : pg.id), alipay.type, alipay.orderNo);
    }

    /**
     * Changes only pay_status of the row matched by the same five keys used when it was saved,
     * using 0 for a missing PeriodGoods.
     */
    public void updateAlipayStatus(BookshelfAccessor acc, OrderInfo alipay, int payStatus) {
        ContentValues cv = new ContentValues();
        cv.put("pay_status", payStatus);

        PeriodGoods pg = alipay.periodGoods;
        acc.update("alipay"
                , cv
                , "member_id =? AND id =? AND pay_order_period_goods_id =? AND type =? AND order_no =?"
                , new String[]{String.valueOf(alipay.memberId), String.valueOf(alipay.id), String.valueOf((pg == null ? 0 : pg.id)), String.valueOf(alipay.type), alipay.orderNo});

    }

    /**
     * Attaches to pg one GoodsInfo per buy_record row of the current member that points at pg.id.
     * It sets payStatus to 2 when at least one row exists and to 1 otherwise. With no member it
     * returns before querying, leaving pg's list and payStatus as they were.
     */
    public void loadTeamBuyInfo(BookshelfAccessor acc, PeriodGoods pg) {
        if (VVPApplication.instance.member == null) return;
        Cursor c = acc.query("buy_record"
                , new String[]{"time", "start_time", "expiration_time", "buy_lesson_id", "part_whole_status", "buy_team_buy_status", "buy_team_status", "buy_team_buy_price", "buy_team_buy_times", "buy_team_buy_total", "buy_team_buy_end", "buy_team_buy_id", "buy_team_buy_cnt", "item_buy_price", "buy_app_id"}
                , "buy_record_period_goods_id =? AND member_id =?"
                , new String[]{String.valueOf(pg.id), String.valueOf(VVPApplication.instance.member.id)},
                null, null, null);
        List<GoodsInfo> pgbrList = new ArrayList<>();

        int buyStatus = 1;
        if (c != null) {
            while (c.moveToNext()) {
                long buyTime = c.getLong(c.getColumnIndex("time"));
                long startTime = c.getLong(c.getColumnIndex("start_time"));
                long expirationTime = c.getLong(c.getColumnIndex("expiration_time"));
                int pw = c.getInt(c.getColumnIndex("part_whole_status"));
                String lessonId = c.getString(c.getColumnIndex("buy_lesson_id"));
                int latestTeamBuyStatus = c.getInt(c.getColumnIndex("buy_team_buy_status"));
                int latestTeamStatus = c.getInt(c.getColumnIndex("buy_team_status"));
                double latestTeamPrice = c.getDouble(c.getColumnIndex("buy_team_buy_price"));
                int latestTeamTimes = c.getInt(c.getColumnIndex("buy_team_buy_times"));
                int latestTeamTotal = c.getInt(c.getColumnIndex("buy_team_buy_total"));
                long latestTeamEnd = c.getLong(c.getColumnIndex("buy_team_buy_end"));
                int orderId = c.getInt(c.getColumnIndex("buy_team_buy_id"));
                int quantity = c.getInt(c.getColumnIndex("buy_team_buy_cnt"));
                double price = c.getDouble(c.getColumnIndex("item_buy_price"));
                int appId = c.getInt(c.getColumnIndex("buy_app_id"));
                //是否可见
                boolean catalogVisible = BookCatalog.isGoodsAvailable(buyTime, startTime, expirationTime, latestTeamEnd, latestTeamStatus, latestTeamBuyStatus);
                pgbrList.add(new GoodsInfo(buyTime, startTime, expirationTime, pw, lessonId, catalogVisible, latestTeamBuyStatus, latestTeamStatus, latestTeamPrice, latestTeamTimes, latestTeamTotal, latestTeamEnd, orderId, quantity, price, appId));
            }
        }

        // The starting value of 1 above is always replaced here; only an empty result gives 1.
        buyStatus = pgbrList.isEmpty() ? 1 : 2;

        pg.payStatus = buyStatus;
        pg.pgbrList = pgbrList;

        acc.closeCursor(c);
    }

    /**
     * Replaces the current member's whole purchase history: all of the member's buy_record rows
     * are deleted, then one row is inserted per Order, so an empty list leaves the member with no
     * records. One cv is reused, and putBuyRecordValues clears it for each row.
     */
    public void saveBuyRecords(BookshelfAccessor acc, ArrayList<Order> brlist) {
        ContentValues cv = new ContentValues();

        acc.delete("buy_record", "member_id =?", new String[]{String.valueOf(VVPApplication.instance.member.id)});
        for (Order br : brlist) {

            int orderId = br.orderId;
            String orderNo = br.orderNo;
            int userId = br.userId;
            String shopName = br.shopName;
            int statusCode = br.statusCode;
            int productId = br.productId;
            int memberId = br.memberId;
            int type = br.type;
            long createTime = br.createTime;
            long payTime = br.payTime;
            long updateTime = br.updateTime;
            String titleName = br.titleName;
            double price = br.price;
            String author = br.author;
            String cover = br.cover;
            String summary = br.summary;
            // br.period is dereferenced, so every Order in the list must carry a PeriodGoods.
            int pgId = br.period.id;
            int level = br.level;
            String tagString = br.tagString;
            int version = br.version;
            double weight = br.weight;
            int payState = br.payState;
            int refundState = br.refundState;
            double totalAmount = br.totalAmount;
            int couponCount = br.couponCount;
            int quantity = br.quantity;
            long expireTime = br.expireTime;
            int buyerType = br.buyerType;
            int sourceType = br.sourceType;

            // Fields are passed to putBuyRecordValues by position; the column each one lands in is
            // set by that method's parameter order, not by the local names here.
            putBuyRecordValues(cv, orderId, orderNo, userId, shopName, statusCode, productId, memberId, type, createTime, payTime, updateTime, titleName, price, author, cover, summary, pgId, level, tagString, version, weight, payState, refundState, totalAmount, couponCount, quantity, expireTime, buyerType, sourceType);
            acc.insert("buy_record", "id", cv);
        }
    }

    /**
     * Marks every stored period goods of the item as disabled (enable 0), then saves each entry
     * and rewrites its buy records. Stored rows absent from the list stay disabled. The item id
     * and type come from the first entry only, so all entries are expected to belong to that item.
     * An empty list changes nothing.
     */
    public void savePeriodGoodsList(BookshelfAccessor acc, List<PeriodGoods> list, Goods detail) {

        if (!list.isEmpty()) {
            PeriodGoods periods = list.get(0);
            ContentValues cv = new ContentValues();
            cv.put("period_goods_enable", 0);
            acc.update("period_goods", cv, "period_goods_item_id =? AND period_goods_item_type =?"
                    , new String[]{String.valueOf(periods.itemId), String.valueOf(periods.itemType)});
            for (PeriodGoods pg : list) {
                // cv is reused: putPeriodGoodsValues and then putBuyRecordValues each clear it, so
                // the enable=0 values from the update above do not carry over.
                savePeriodGoods(acc, cv, pg);
                insertBuyRecords(acc, cv, pg, detail);
            }
        }
    }

    /**
     * The ids of valid type-2 purchases are used as series_id values to look up their series book
     * ids, which are returned deduplicated as a list.
     */
    public ArrayList<String> loadSeriesBookIds(BookshelfAccessor acc) {
        ArrayList<Integer> validBuyRecordIds = queryValidBuyRecordIds(acc, 2);
        return splitIds(joinSeriesBookIds(acc, validBuyRecordIds));
    }

    /**
     * Removes every order row of one member; resetMemberBuyData relies on this to drop the source
     * member's orders.
     */
    public void deleteAlipayByMember(BookshelfAccessor acc, int memberId) {
        acc.delete("alipay"
                , "member_id =?"
                , new String[]{String.valueOf(memberId)});
    }

    /**
     * Delete-then-insert on the same five keys, so saving one order twice leaves a single row.
     * pgId is 0 when the order has no PeriodGoods, matching what removeAlipayOrder and
     * updateAlipayStatus look up.
     */
    public void saveAlipayRecord(BookshelfAccessor acc, OrderInfo order) {
        PeriodGoods pg = order.periodGoods;

        int pgId = pg == null ? 0 : pg.id;

        acc.delete("alipay"
                , "id =? AND type =? AND pay_order_period_goods_id =? AND member_id =? AND order_no =?"
                , new String[]{
                        String.valueOf(order.id),
                        String.valueOf(order.type),
                        String.valueOf(pgId),
                        String.valueOf(order.memberId),
                        order.orderNo
                });

        ContentValues cvAlipay = new ContentValues();
        cvAlipay.put("id", order.id);
        cvAlipay.put("identifier", order.identifier);
        cvAlipay.put("type", order.type);
        cvAlipay.put("company_id", order.companyId);
        cvAlipay.put("company_identifier", order.companyIdentifier);
        cvAlipay.put("member_id", order.memberId);
        cvAlipay.put("pay_status", order.payStatus);
        cvAlipay.put("order_no", order.orderNo);
        cvAlipay.put("time", order.time);
        cvAlipay.put("name", order.name);
        cvAlipay.put("price", order.price);
        cvAlipay.put("pay_method", order.payMethod);
        cvAlipay.put("pay_order_period_goods_id", pgId);
        acc.insert("alipay", "id", cvAlipay);
    }

    /**
     * Returns 2 when the current member has at least one buy_record for pgId with
     * part_whole_status 1, and 1 otherwise, including when the cursor is null. This is the same
     * 1/2 convention as loadTeamBuyInfo, restricted to part_whole_status 1.
     */
    public int getBuyStatus(BookshelfAccessor acc, int pgId) {
        Cursor c = acc.query("buy_record",
                new String[]{"buy_record_period_goods_id"},
                "buy_record_period_goods_id =? AND part_whole_status =? AND member_id =?",
                new String[]{String.valueOf(pgId), String.valueOf(1), String.valueOf(VVPApplication.instance.member.id)},
                null,
                null,
                null);

        int status = (c == null || c.getCount() == 0) ? 1 : 2;

        acc.closeCursor(c);
        return status;
    }

    public boolean hasPaidAlipayOrder(BookshelfAccessor acc, int memberId) {
        // Before the check, every alipay row with pay_status 1 is deleted for all members, not
        // only memberId, so calling this method changes the table.
        acc.delete("alipay"
                , "pay_status =?", new String[]{String.valueOf(1)});

        // 查询该会员是否存在 pay_status 为 3 或 0 的订单
        Cursor cursor = acc.query(
                "alipay"
                , new String[]{"id"}
                , "member_id =? AND (pay_status =? OR pay_status =?)"
                , new String[]{String.valueOf(memberId), String.valueOf(3), String.valueOf(0)}
                , null
                , null
                , null
        );

        // The count stays 0 when the cursor is null, so the method then returns false.
        int count = 0;
        if (cursor != null) count = cursor.getCount();

        acc.closeCursor(cursor);
        return count != 0;
    }
}
