package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookExpandDao;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.bean.ComponentInfo;
import com.bravano.vvportal.microlib.dao.BookExtendDao;
import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookRecord;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.GoodsSummary;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookItemFactory {
    private static volatile BookItemFactory instance;

    private BookItemFactory() {
    }

    public static BookItemFactory getInstance() {
        if (instance == null) {
            synchronized (BookItemFactory.class) {
                if (instance == null) {
                    instance = new BookItemFactory();
                }
            }
        }
        return instance;
    }

    private static int memberId() {
        Member member = VVPApplication.instance.member;
        return member != null ? member.id : 0;
    }

    private static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    private static long getLong(Cursor c, String column) {
        return c.getLong(c.getColumnIndex(column));
    }

    private static double getDouble(Cursor c, String column) {
        return c.getDouble(c.getColumnIndex(column));
    }

    private static String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    // ---------------------------------------------------------------- book

    private Book2 readBook(Cursor c, ArrayList<PeriodGoods> periods, List<MediaDetail> lessons, boolean purchased) {
        return new Book2(getInt(c, "book_id"), getString(c, "book_identifier"), getInt(c, "book_company_id"),
                getString(c, "book_company_identifier"), getString(c, "book_name"), getString(c, "book_author"),
                getString(c, "book_copyright"), getInt(c, "book_charge"), getString(c, "book_cover"),
                getDouble(c, "book_current_price"), getDouble(c, "book_original_price"), getString(c, "book_intro"),
                getInt(c, "book_page"), getInt(c, "book_open"), 0, 0, getLong(c, "update_time"),
                getLong(c, "discount_start"), getLong(c, "discount_end"), getDouble(c, "discount_price"),
                getInt(c, "book_trial_page"), getInt(c, "book_type"), 1.0f, getInt(c, "book_view_type"), periods,
                purchased, getString(c, "book_short_name"), getString(c, "book_simple_intro"), lessons, 0,
                getInt(c, "book_show_detail"), lessons.size(), getInt(c, "book_base_sale_num"),
                getInt(c, "book_sale_num"), getLong(c, "list_last_update_time"));
    }

    private void fillBookValues(ContentValues cv, Book2 book) {
        cv.clear();
        cv.put("book_id", book.goodsId);
        cv.put("book_identifier", book.name);
        cv.put("book_company_id", book.quantity);
        cv.put("book_company_identifier", book.category);
        cv.put("book_name", book.description);
        cv.put("book_author", book.author2);
        cv.put("book_copyright", book.publisher);
        cv.put("book_charge", book.totalPages);
        cv.put("book_cover", book.author);
        cv.put("book_current_price", book.rating);
        cv.put("book_original_price", book.listPrice);
        cv.put("book_intro", book.isbn);
        cv.put("book_page", book.categoryId);
        cv.put("book_open", book.versionCode);
        cv.put("update_time", book.createTime);
        cv.put("discount_start", book.createdAt);
        cv.put("discount_end", book.updatedAt);
        cv.put("discount_price", book.price);
        cv.put("book_trial_page", book.discountType);
        cv.put("book_type", book.permissions);
        cv.put("book_view_type", book.displayOrder);
        cv.put("book_short_name", book.cover);
        cv.put("book_simple_intro", book.introText);
        cv.put("book_show_detail", book.subscribedFlag);
        cv.put("book_base_sale_num", book.tier);
        cv.put("book_sale_num", book.bookSource);
        cv.put("list_last_update_time", book.serverId);
    }

    public Book2 createBook(BookshelfAccessor accessor, ViewerAccessor viewer, Cursor c, boolean withPeriods,
                            boolean paid, ArrayList<String> authorizedIds, boolean withLessons, boolean withExtend) {
        int bookId = getInt(c, "book_id");
        int type = getInt(c, "book_type");
        ArrayList<PeriodGoods> periods = withPeriods
                ? BuyRecordManager.getInstance().loadPeriodGoodsByItem(accessor, bookId, 1) : new ArrayList<>();
        List<MediaDetail> lessons = null;
        if (withLessons && StatusChecks.isType13(type)) {
            lessons = LessonDao.loadLessons(viewer, bookId, type, false);
        }
        boolean purchased = paid || (authorizedIds != null && authorizedIds.contains(String.valueOf(bookId)))
                || BookCatalog.collectPurchaseStatus(periods).first;
        Book2 book = readBook(c, periods, lessons != null ? lessons : new ArrayList<>(), purchased);
        if (withExtend) {
            book.license = BookExtendDao.getInstance().queryBookExtend(bookId);
            book.downloadRecord = BookExpandDao.getInstance().loadBookExpand(viewer, bookId);
        }
        return book;
    }

    public Goods loadGoods(BookshelfAccessor accessor, ViewerAccessor viewer, int bookId, boolean withPeriods,
                           boolean paid, ArrayList<String> authorizedIds, boolean withLessons, boolean withExtend) {
        Book2 book = null;
        Cursor c = accessor.query("book", null, "book_id =?", new String[]{String.valueOf(bookId)},
                null, null, null);
        if (c != null && c.moveToNext()) {
            book = createBook(accessor, viewer, c, withPeriods, paid, authorizedIds, withLessons, withExtend);
        }
        accessor.closeCursor(c);
        return book;
    }

    public Book2 getBook(BookshelfAccessor accessor, ViewerAccessor viewer, int bookId) {
        return (Book2) loadGoods(accessor, viewer, bookId, true, false,
                BuyRecordManager.getInstance().loadSeriesBookIds(accessor), true, true);
    }

    public Object[] loadBookItems(BookshelfAccessor accessor, ViewerAccessor viewer, int bookId, int type) {
        int open = 0;
        Cursor c = accessor.query("book", new String[]{"book_open"}, "book_id =?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        if (c != null && c.moveToNext()) {
            open = getInt(c, "book_open");
        }
        accessor.closeCursor(c);
        List<MediaDetail> lessons = StatusChecks.isType13(type)
                ? LessonDao.loadLessons(viewer, bookId, type, false) : new ArrayList<>();
        return new Object[]{open, lessons};
    }

    public void saveBookItem(BookshelfAccessor accessor, ViewerAccessor viewer, Book2 book) {
        if (book == null) return;
        ContentValues cv = new ContentValues();
        fillBookValues(cv, book);
        String[] args = new String[]{String.valueOf(book.goodsId)};
        if (accessor.update("book", cv, "book_id =?", args) == 0) {
            accessor.insert("book", "book_id", cv);
        }
        if (book.downloadRecord != null) {
            BookExpandDao.getInstance().saveBookExpand(viewer, book.downloadRecord);
        }
    }

    public void saveItem(BookshelfAccessor accessor, ViewerAccessor viewer, Book2 book, boolean withLessons) {
        saveBookItem(accessor, viewer, book);
        if (withLessons && book != null && book.mediaList != null) {
            LessonDao.saveChapterLessons(viewer, book);
        }
    }

    public boolean isOnShelf(BookshelfAccessor accessor, int type, String id, boolean checkBooks) {
        boolean exists;
        if (StatusChecks.isType2(type)) {
            exists = hasRow(accessor, "series", "series_id", id);
            if (exists && checkBooks) {
                for (String bookId : queryBookIds(accessor, id)) {
                    if (!hasRow(accessor, "book", "book_id", bookId)) {
                        return false;
                    }
                }
            }
        } else {
            exists = hasRow(accessor, "book", "book_id", id);
        }
        return exists;
    }

    private boolean hasRow(BookshelfAccessor accessor, String table, String column, String value) {
        Cursor c = accessor.query(table, new String[]{column}, column + " =?", new String[]{value},
                null, null, null);
        boolean exists = c != null && c.getCount() != 0;
        accessor.closeCursor(c);
        return exists;
    }

    public void resetDownloadStatus(BookshelfAccessor accessor) {
        ContentValues cv = new ContentValues();
        cv.put("update_time", 0);
        cv.put("list_last_update_time", 0);
        accessor.update("book", cv, "1=1", null);
    }

    // ---------------------------------------------------------------- series

    private Series readSeries(Cursor c, ArrayList<Book2> books, ArrayList<PeriodGoods> periods, boolean purchased) {
        return new Series(getInt(c, "series_id"), getString(c, "series_identifier"), getInt(c, "series_company_id"),
                getString(c, "series_company_identifier"), getString(c, "series_name"), getInt(c, "series_type"),
                getString(c, "series_cover"), getString(c, "series_thumb"), getInt(c, "series_sell_status"),
                getDouble(c, "series_current_price"), getDouble(c, "series_original_price"),
                getString(c, "series_url"), getString(c, "series_channel_cover"), getString(c, "series_book_id"),
                books, 0, null, 0, 0, getLong(c, "update_time"), getString(c, "series_intro"),
                getInt(c, "series_page_id"), new ArrayList<Annotation>(), periods, purchased,
                getString(c, "series_short_name"), getInt(c, "series_app_id"), getInt(c, "secondary_status"));
    }

    private void fillSeriesValues(ContentValues cv, Series series) {
        cv.clear();
        cv.put("series_id", series.goodsId);
        cv.put("series_identifier", series.name);
        cv.put("series_company_id", series.quantity);
        cv.put("series_company_identifier", series.category);
        cv.put("series_name", series.description);
        cv.put("series_type", series.type);
        cv.put("series_cover", series.author);
        cv.put("series_thumb", series.thumb);
        cv.put("series_sell_status", series.sellStatus);
        cv.put("series_current_price", series.rating);
        cv.put("series_original_price", series.listPrice);
        cv.put("series_url", series.url);
        cv.put("series_channel_cover", series.channelCover);
        cv.put("series_book_id", series.bookIdStr);
        cv.put("update_time", series.createTime);
        cv.put("series_intro", series.tag);
        cv.put("series_page_id", series.sortMode);
        cv.put("series_short_name", series.cover);
        cv.put("series_app_id", series.orderIndex);
        cv.put("secondary_status", series.status2);
    }

    public Series createSeries(BookshelfAccessor accessor, ViewerAccessor viewer, Cursor c, boolean withBooks,
                               boolean paid, ArrayList<String> authorizedIds, boolean withPeriods, int progressStatus) {
        int seriesId = getInt(c, "series_id");
        ArrayList<Book2> books = new ArrayList<>();
        ArrayList<String> bookIds = BuyRecordManager.getInstance().splitIds(getString(c, "series_book_id"));
        if (withBooks) {
            for (String bookId : bookIds) {
                Goods book = loadGoods(accessor, viewer, Integer.parseInt(bookId), withPeriods, paid, authorizedIds,
                        false, false);
                if (book != null) {
                    books.add((Book2) book);
                }
            }
        }
        ArrayList<PeriodGoods> periods = withPeriods
                ? BuyRecordManager.getInstance().loadPeriodGoodsByItem(accessor, seriesId, 2) : new ArrayList<>();
        Series series = readSeries(c, books, periods, paid);
        series.bookIds = bookIds;
        if (withBooks) {
            int[] progress = ShelfRecordDao.getInstance().computeProgress(series, progressStatus);
            series.downloadStatus = progress[0];
            series.downloadProgress = progress[1];
        }
        return series;
    }

    public Series loadSeries(BookshelfAccessor accessor, ViewerAccessor viewer, int seriesId, boolean withBooks,
                             boolean paid, ArrayList<String> authorizedIds, boolean withPeriods, int progressStatus) {
        Series series = null;
        Cursor c = accessor.query("series", null, "series_id =?", new String[]{String.valueOf(seriesId)},
                null, null, null);
        if (c != null && c.moveToNext()) {
            series = createSeries(accessor, viewer, c, withBooks, paid, authorizedIds, withPeriods, progressStatus);
        }
        accessor.closeCursor(c);
        return series;
    }

    public ArrayList<String> queryBookIds(BookshelfAccessor accessor, String seriesId) {
        String ids = null;
        Cursor c = accessor.query("series", new String[]{"series_book_id"}, "series_id =?",
                new String[]{seriesId}, null, null, null);
        if (c != null && c.moveToNext()) {
            ids = getString(c, "series_book_id");
        }
        accessor.closeCursor(c);
        return BuyRecordManager.getInstance().splitIds(ids);
    }

    public void saveSeriesItem(BookshelfAccessor accessor, Series series, boolean withBooks) {
        if (series == null) return;
        ContentValues cv = new ContentValues();
        fillSeriesValues(cv, series);
        if (accessor.update("series", cv, "series_id =?", new String[]{String.valueOf(series.goodsId)}) == 0) {
            accessor.insert("series", "series_id", cv);
        }
        if (withBooks && series.bookList != null) {
            for (Book2 book : series.bookList) {
                fillBookValues(cv, book);
                if (accessor.update("book", cv, "book_id =?", new String[]{String.valueOf(book.goodsId)}) == 0) {
                    accessor.insert("book", "book_id", cv);
                }
            }
        }
    }

    public void saveSeriesItems(BookshelfAccessor accessor, ArrayList<Series> seriesList) {
        accessor.beginTransaction();
        try {
            for (Series series : seriesList) {
                saveSeriesItem(accessor, series, true);
            }
            accessor.setTransactionSuccessful();
        } finally {
            accessor.endTransaction();
        }
    }

    public boolean saveSeriesItems(BookshelfAccessor accessor, Series series, boolean withBooks) {
        ArrayList<String> stored = queryBookIds(accessor, String.valueOf(series.goodsId));
        boolean changed = !hasRow(accessor, "series", "series_id", String.valueOf(series.goodsId))
                || !stored.equals(BuyRecordManager.getInstance().splitIds(series.bookIdStr));
        saveSeriesItem(accessor, series, withBooks);
        return changed;
    }

    public void updateSeriesItems(BookshelfAccessor accessor, Series series, boolean withBooks) {
        if (!hasRow(accessor, "series", "series_id", String.valueOf(series.goodsId))) {
            return;
        }
        ArrayList<String> stored = queryBookIds(accessor, String.valueOf(series.goodsId));
        ArrayList<String> added = new ArrayList<>();
        for (String id : BuyRecordManager.getInstance().splitIds(series.bookIdStr)) {
            if (!stored.contains(id)) {
                added.add(id);
            }
        }
        series.addBookCount = added.size();
        addShelfBookCount(accessor, series.goodsId, added.size());
        if (withBooks && series.bookList != null) {
            saveSeriesItem(accessor, series, true);
        }
    }

    private void addShelfBookCount(BookshelfAccessor accessor, int seriesId, int count) {
        if (count > 0) {
            accessor.execSQL("UPDATE book_shelf SET item_add_book_count = item_add_book_count + ? WHERE type = 2 AND id = ?",
                    new String[]{String.valueOf(count), String.valueOf(seriesId)});
        }
    }

    public boolean updateSeries(BookshelfAccessor accessor, int seriesId, String channelCover, boolean replaceCover,
                                String bookIds, int newBookCount, ArrayList<String> newBookIds) {
        ContentValues cv = new ContentValues();
        cv.put("series_book_id", bookIds);
        if (replaceCover || !TextUtils.isEmpty(channelCover)) {
            cv.put("series_channel_cover", channelCover);
        }
        String[] args = new String[]{String.valueOf(seriesId)};
        boolean updated = accessor.update("series", cv, "series_id =?", args) != 0;
        if (updated && newBookIds != null && !newBookIds.isEmpty()) {
            addShelfBookCount(accessor, seriesId, newBookCount);
        }
        return updated;
    }

    public void saveItem(BookshelfAccessor accessor, Series series, boolean isUpdate, boolean withBooks) {
        if (isUpdate) {
            updateSeriesItems(accessor, series, false);
        }
        saveSeriesItem(accessor, series, withBooks);
    }

    public boolean downloadSeriesBooks(BookshelfAccessor accessor, int seriesId, String seriesName, String bookIds,
                                       boolean paid) {
        ArrayList<Book2> books = new ArrayList<>();
        for (String id : BuyRecordManager.getInstance().splitIds(bookIds)) {
            Goods book = loadGoods(accessor, null, Integer.parseInt(id), true, paid, null, false, false);
            if (book != null) {
                books.add((Book2) book);
            }
        }
        if (books.isEmpty()) {
            return false;
        }
        Series series = new Series();
        series.goodsId = seriesId;
        series.description = seriesName;
        series.bookIdStr = bookIds;
        series.bookList = books;
        DownloadController.saveTaskInBackground(new ItemKey(2, System.currentTimeMillis(), 0, series, false));
        return true;
    }

    // ---------------------------------------------------------------- purchases

    public void saveItems(BookshelfAccessor accessor, HashMap<String, String> bookKeys,
                          HashMap<String, String> bookCompanies, HashMap<String, String> seriesKeys,
                          HashMap<String, String> seriesCompanies, ArrayList<Order> orders) {
        for (Order order : orders) {
            String id = String.valueOf(order.orderId);
            boolean series = StatusChecks.isType2(order.type);
            (series ? seriesKeys : bookKeys).put(id, order.orderNo);
            (series ? seriesCompanies : bookCompanies).put(id, order.shopName);
        }
    }

    // ---------------------------------------------------------------- shelf and read records

    public void saveRecord(BookshelfAccessor accessor, int memberId, int itemId, int itemType) {
        if (BookShelfDao.getInstance().isOnShelf(accessor, itemId, itemType, memberId) == 0) {
            BookShelfDao.getInstance().addToBookShelf(accessor, memberId, itemId, itemType);
        }
    }

    // Puts the item on the member's shelf unless it is there already; -1 when the row could not be written.
    public long insertItem(BookshelfAccessor accessor, int memberId, int itemId, int itemType) {
        if (BookShelfDao.getInstance().isOnShelf(accessor, itemId, itemType, memberId) != 0) {
            return 0;
        }
        return BookShelfDao.getInstance().addToBookShelf(accessor, memberId, itemId, itemType);
    }

    public void updateRecord(BookshelfAccessor accessor, int bookId, int pageNo) {
        ContentValues cv = new ContentValues();
        cv.put("last_page_no", pageNo);
        cv.put("last_read_time", System.currentTimeMillis());
        String[] args = new String[]{String.valueOf(memberId()), String.valueOf(bookId)};
        if (accessor.update("read_record", cv, "member_id =? AND book_id =?", args) == 0) {
            cv.put("member_id", memberId());
            cv.put("book_id", bookId);
            accessor.insert("read_record", "book_id", cv);
        }
    }

    public long markActive(BookshelfAccessor accessor, int bookId) {
        ContentValues cv = new ContentValues();
        cv.put("last_read_time", System.currentTimeMillis());
        String[] args = new String[]{String.valueOf(memberId()), String.valueOf(bookId)};
        int updated = accessor.update("read_record", cv, "member_id =? AND book_id =?", args);
        if (updated != 0) {
            return updated;
        }
        cv.put("member_id", memberId());
        cv.put("book_id", bookId);
        return accessor.insert("read_record", "book_id", cv);
    }

    public void removeRecord(BookshelfAccessor accessor, int memberId, int bookId) {
        accessor.delete("read_record", "member_id =? AND book_id =?",
                new String[]{String.valueOf(memberId), String.valueOf(bookId)});
    }

    public void removeItems(BookshelfAccessor accessor, ArrayList<Integer> bookIds) {
        for (Integer bookId : bookIds) {
            removeRecord(accessor, memberId(), bookId);
        }
    }

    public void clearRecords(BookshelfAccessor accessor) {
        accessor.delete("read_record", "member_id =?", new String[]{String.valueOf(memberId())});
    }

    // ---------------------------------------------------------------- messages

    public void updateStatus(BookshelfAccessor accessor, int memberId, int messageId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("message_read_status", status);
        accessor.update("message", cv, "member_id =? AND message_id =?",
                new String[]{String.valueOf(memberId), String.valueOf(messageId)});
    }

    public void saveItems(BookshelfAccessor accessor, ArrayList<ItemWrapper> items, int memberId) {
        ContentValues cv = new ContentValues();
        for (ItemWrapper item : items) {
            cv.clear();
            cv.put("member_type", item.memberType);
            cv.put("message_content", item.content);
            cv.put("message_title", item.title);
            cv.put("message_time", item.time);
            cv.put("accessory_type", item.itemType);
            cv.put("message_period_goods_id", item.period != null ? item.period.id : 0);
            cv.put("accessory_content", item.accessoryContent);
            cv.put("accessory_accessory", item.itemKey);
            String[] args = new String[]{String.valueOf(memberId), String.valueOf(item.messageId)};
            if (accessor.update("message", cv, "member_id =? AND message_id =?", args) == 0) {
                cv.put("member_id", memberId);
                cv.put("message_id", item.messageId);
                cv.put("message_read_status", item.readStatus);
                accessor.insert("message", null, cv);
            }
        }
    }

    public ArrayList<ItemWrapper> getPurchaseMessages(BookshelfAccessor accessor, ViewerAccessor viewer, int memberId,
                                                      int memberType) {
        ArrayList<ItemWrapper> items = new ArrayList<>();
        Cursor c = accessor.query("message", null, "member_id =? AND member_type =?",
                new String[]{String.valueOf(memberId), String.valueOf(memberType)}, null, null, "message_time DESC");
        if (c != null) {
            ArrayList<String> authorizedIds = BuyRecordManager.getInstance().loadSeriesBookIds(accessor);
            while (c.moveToNext()) {
                int itemType = getInt(c, "accessory_type");
                String accessoryContent = getString(c, "accessory_content");
                int periodId = getInt(c, "message_period_goods_id");
                PeriodGoods period = periodId != 0 ? BuyRecordManager.getInstance().loadPeriodGoods(accessor, periodId) : null;
                Goods goods = null;
                if (StatusChecks.isBook(itemType) || StatusChecks.isType2(itemType)) {
                    int itemId = period != null ? period.itemId : parseId(accessoryContent);
                    if (itemId > 0) {
                        goods = StatusChecks.isBook(itemType)
                                ? loadGoods(accessor, viewer, itemId, true, false, authorizedIds, false, false)
                                : loadSeries(accessor, viewer, itemId, false, false, authorizedIds, true, 0);
                    }
                }
                items.add(new ItemWrapper(getInt(c, "message_id"), getString(c, "message_content"),
                        getString(c, "message_title"), getLong(c, "message_time"), itemType, accessoryContent,
                        getString(c, "accessory_accessory"), goods, getInt(c, "message_read_status"),
                        getInt(c, "member_id"), getInt(c, "member_type"), period));
            }
        }
        accessor.closeCursor(c);
        return items;
    }

    private static int parseId(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int queryCount(BookshelfAccessor accessor, int memberId) {
        Cursor c = accessor.query("message", new String[]{"message_id"}, "member_id =? AND message_read_status =?",
                new String[]{String.valueOf(memberId), String.valueOf(1)}, null, null, null);
        int count = c != null ? c.getCount() : 0;
        accessor.closeCursor(c);
        return count;
    }

    // ---------------------------------------------------------------- search

    public ArrayList<String> getSearchKeywords(BookshelfAccessor accessor) {
        ArrayList<String> keywords = new ArrayList<>();
        Cursor c = accessor.query("search", new String[]{"search_keyword"}, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                keywords.add(getString(c, "search_keyword"));
            }
        }
        accessor.closeCursor(c);
        return keywords;
    }

    public ArrayList<String> getSearchRecords(BookshelfAccessor accessor) {
        ArrayList<String> records = new ArrayList<>();
        Cursor c = accessor.query("search_record", new String[]{"search_word"}, "member_id =?",
                new String[]{String.valueOf(memberId())}, null, null, "search_time DESC");
        if (c != null) {
            while (c.moveToNext()) {
                records.add(getString(c, "search_word"));
            }
        }
        accessor.closeCursor(c);
        return records;
    }

    public void saveSearchRecord(BookshelfAccessor accessor, String word) {
        removeByKey(accessor, word);
        ContentValues cv = new ContentValues();
        cv.put("member_id", memberId());
        cv.put("search_word", word);
        cv.put("search_time", System.currentTimeMillis());
        accessor.insert("search_record", "search_word", cv);
    }

    public void removeByKey(BookshelfAccessor accessor, String key) {
        accessor.delete("search_record", "member_id =? AND search_word =?",
                new String[]{String.valueOf(memberId()), key});
    }

    public void removeKeys(BookshelfAccessor accessor, ArrayList<String> keys) {
        for (String key : keys) {
            removeByKey(accessor, key);
        }
    }

    // ---------------------------------------------------------------- services

    private void fillServiceValues(ContentValues cv, BookRecord record, int memberId) {
        cv.clear();
        cv.put("service_id", record.recordId);
        cv.put("service_member_id", memberId);
        cv.put("service_title", record.filePath);
        cv.put("service_date", record.fileSize);
        cv.put("service_content", record.md5);
        cv.put("service_url", record.name);
        cv.put("service_read_type", record.progress);
        cv.put("service_type", record.version);
    }

    public void insertBookItem(BookshelfAccessor accessor, int memberId, ContentValues cv, BookRecord record) {
        accessor.delete("service", "service_id =? AND service_member_id =?",
                new String[]{String.valueOf(record.recordId), String.valueOf(memberId)});
        fillServiceValues(cv, record, memberId);
        accessor.insert("service", "service_id", cv);
    }

    public void replaceItems(BookshelfAccessor accessor, ArrayList<BookRecord> records, int memberId) {
        accessor.beginTransaction();
        try {
            accessor.delete("service", "service_member_id =?", new String[]{String.valueOf(memberId)});
            ContentValues cv = new ContentValues();
            for (BookRecord record : records) {
                fillServiceValues(cv, record, memberId);
                accessor.insert("service", "service_id", cv);
            }
            accessor.setTransactionSuccessful();
        } finally {
            accessor.endTransaction();
        }
    }

    public ArrayList<ArrayList<BookRecord>> getServiceRecords(BookshelfAccessor accessor, int memberId) {
        ArrayList<ArrayList<BookRecord>> groups = new ArrayList<>();
        HashMap<Integer, ArrayList<BookRecord>> byType = new HashMap<>();
        Cursor c = accessor.query("service", null, "service_member_id =?", new String[]{String.valueOf(memberId)},
                null, null, "service_type, service_date DESC");
        if (c != null) {
            while (c.moveToNext()) {
                BookRecord record = new BookRecord(getInt(c, "service_id"), memberId, getString(c, "service_title"),
                        getLong(c, "service_date"), getString(c, "service_content"), getString(c, "service_url"),
                        getInt(c, "service_read_type"), getInt(c, "service_type"));
                ArrayList<BookRecord> group = byType.get(record.version);
                if (group == null) {
                    group = new ArrayList<>();
                    byType.put(record.version, group);
                    groups.add(group);
                }
                group.add(record);
            }
        }
        accessor.closeCursor(c);
        return groups;
    }

    public void saveAnnotation(BookshelfAccessor accessor, Annotation item) {
        ContentValues cv = new ContentValues();
        cv.put("id", item.webUrlId);
        cv.put("series_id", item.seriesId);
        cv.put("title", item.title);
        cv.put("summary", item.content);
        cv.put("web_order", item.webOrder);
        cv.put("service_type", item.serviceType);
        cv.put("service_id", item.serviceId);
        cv.put("type", item.newsType);
        cv.put("item_type", item.webStyle);
        cv.put("extend", item.expandStatus);
        cv.put("up_count", item.likedCount);
        cv.put("url", item.url);
        cv.put("web_from", item.source);
        cv.put("image_url", item.newsCover);
        cv.put("start_time", item.startTime);
        cv.put("start_time_str", item.startText);
        cv.put("end_time", item.endTime);
        cv.put("end_time_str", item.endText);
        cv.put("show_title", item.titleShowInClient);
        cv.put("show_praise", item.likes);
        cv.put("show_comment", item.comment);
        cv.put("show_share", item.share);
        cv.put("image_position", item.coverStyle);
        cv.put("comment_count", item.commentCount);
        cv.put("share_count", item.shareCount);
        cv.put("journal_img_url", item.dailyCover);
        cv.put("create_time", item.createTime);
        cv.put("book_id", item.state);
        cv.put("bgm_url", item.bgmUrl);
        cv.put("bgm_name", item.bgmName);
        cv.put("bgm_time", item.bgmPlayTime);
        cv.put("show_read", item.readCount);
        cv.put("show_time", item.readTime);
        cv.put("show_source", item.sourceFlag);
        cv.put("read_count", item.readCnt);
        accessor.delete("web_url", "service_id =? AND service_type =?",
                new String[]{String.valueOf(item.serviceId), String.valueOf(item.serviceType)});
        accessor.insert("web_url", "id", cv);
    }

    public boolean isItemExists(BookshelfAccessor accessor, int serviceId, int serviceType) {
        Cursor c = accessor.query("news_praise", new String[]{"service_id"},
                "user_id =? AND service_id =? AND service_type =?",
                new String[]{String.valueOf(memberId()), String.valueOf(serviceId), String.valueOf(serviceType)},
                null, null, null);
        boolean exists = c != null && c.getCount() != 0;
        accessor.closeCursor(c);
        return exists;
    }

    // ---------------------------------------------------------------- categories and channels

    public List<Section> getSections(BookshelfAccessor accessor, int channelId) {
        List<Section> sections = new ArrayList<>();
        String selection = channelId == -1 ? null : "category_channel_id =?";
        String[] args = channelId == -1 ? null : new String[]{String.valueOf(channelId)};
        Cursor c = accessor.query("category_new", null, selection, args, null, null, "category_order");
        if (c != null) {
            while (c.moveToNext()) {
                int categoryId = getInt(c, "category_id");
                int categoryChannelId = getInt(c, "category_channel_id");
                ArrayList<GoodsSummary> children = loadChildCategories(accessor, categoryId);
                int openCount = getInt(c, "category_open_book_count");
                if (openCount != 0 || !children.isEmpty()) {
                    sections.add(new Section(categoryId, categoryChannelId, "", 0, "",
                            getString(c, "category_name"), getInt(c, "category_book_count"), children,
                            getInt(c, "category_order"), openCount, getString(c, "category_cover_url"),
                            categoryChannelId));
                }
            }
        }
        accessor.closeCursor(c);
        return sections;
    }

    // a category of a channel, as parseCategories fills it (getSections reads it back)
    public void saveSection(BookshelfAccessor accessor, Section section, int channelId) {
        ContentValues cv = new ContentValues();
        cv.put("category_id", section.chapterIndex);
        cv.put("category_channel_id", channelId);
        cv.put("category_name", section.contentHash);
        cv.put("category_book_count", section.pageEnd);
        cv.put("category_open_book_count", section.order);
        cv.put("category_order", section.level);
        cv.put("category_cover_url", section.label);
        accessor.insert("category_new", "category_id", cv);
    }

    private ArrayList<GoodsSummary> loadChildCategories(BookshelfAccessor accessor, int parentId) {
        ArrayList<GoodsSummary> children = new ArrayList<>();
        Cursor c = accessor.query("category_child_new", null, "category_parent_id =?",
                new String[]{String.valueOf(parentId)}, null, null, "category_order");
        if (c != null) {
            while (c.moveToNext()) {
                int openCount = getInt(c, "category_open_book_count");
                if (openCount != 0) {
                    int channelId = getInt(c, "category_channel_id");
                    children.add(new GoodsSummary(getInt(c, "category_child_id"), channelId, "", 0, "", parentId,
                            getString(c, "category_name"), getInt(c, "category_book_count"),
                            getInt(c, "category_order"), openCount, channelId));
                }
            }
        }
        accessor.closeCursor(c);
        return children;
    }

    public void fillContentValues(ContentValues cv, Channel channel) {
        cv.clear();
        cv.put("channel_id", channel.channelId);
        cv.put("channel_company", channel.pageCount);
        cv.put("channel_company_identifier", channel.coverUrl);
        cv.put("channel_app_identifier", channel.thumbUrl);
        cv.put("channel_type", channel.type);
        cv.put("channel_name", channel.title);
        cv.put("channel_show_type", channel.layoutType);
        cv.put("channel_show_in_client", channel.lineCount);
        cv.put("channel_order", channel.order);
        cv.put("channel_series_id", channel.subtitle);
        cv.put("channel_identifier", channel.summary);
        cv.put("channel_page_line_count", channel.width);
        cv.put("channel_top_split_phone", channel.height);
        cv.put("channel_top_split_pad", channel.marginTop);
        cv.put("channel_top_split_pad_land", channel.marginBottom);
        cv.put("channel_inside_split_phone", channel.style);
        cv.put("channel_inside_split_pad", channel.rows);
        cv.put("channel_inside_split_pad_land", channel.spacing);
        cv.put("channel_second_name", channel.background);
        cv.put("view_count", channel.borderWidth);
        cv.put("view_count_status", channel.radius);
        cv.put("channel_show_style", channel.padding);
        cv.put("in_page", channel.showTitle);
        cv.put("top_split", channel.showMore);
        cv.put("model_pc", channel.colorMode);
        cv.put("model_phone", channel.hideIfEmpty);
        cv.put("color_phone", channel.sortMode);
        cv.put("logo_phone", channel.link);
        cv.put("channel_app_id", channel.maxItems);
        cv.put("channel_location", channel.revision);
        cv.put("picture_position", channel.state);
    }

    private ArrayList<Channel> loadChannels(BookshelfAccessor accessor, ViewerAccessor viewer, String selection,
                                            String[] args) {
        ArrayList<Channel> channels = new ArrayList<>();
        Cursor c = accessor.query("channel", null, selection, args, null, null, "channel_order");
        if (c != null) {
            ArrayList<String> authorizedIds = BuyRecordManager.getInstance().loadSeriesBookIds(accessor);
            while (c.moveToNext()) {
                int channelId = getInt(c, "channel_id");
                String seriesIds = getString(c, "channel_series_id");
                ArrayList<Series> seriesList = new ArrayList<>();
                for (String seriesId : BuyRecordManager.getInstance().splitIds(seriesIds)) {
                    Series series = loadSeries(accessor, viewer, Integer.parseInt(seriesId), true, false,
                            authorizedIds, false, -1);
                    if (series != null) {
                        seriesList.add(series);
                    }
                }
                channels.add(new Channel(channelId, getInt(c, "channel_company"),
                        getString(c, "channel_company_identifier"), getString(c, "channel_app_identifier"),
                        getInt(c, "channel_type"), getString(c, "channel_name"), getInt(c, "channel_show_type"),
                        getInt(c, "channel_show_in_client"), getInt(c, "channel_order"), seriesIds,
                        getString(c, "channel_identifier"), getInt(c, "channel_page_line_count"),
                        getInt(c, "channel_top_split_phone"), getInt(c, "channel_top_split_pad"),
                        getInt(c, "channel_top_split_pad_land"), getInt(c, "channel_inside_split_phone"),
                        getInt(c, "channel_inside_split_pad"), getInt(c, "channel_inside_split_pad_land"),
                        getString(c, "channel_second_name"), getInt(c, "view_count"),
                        getInt(c, "view_count_status"), getInt(c, "channel_show_style"), seriesList,
                        getSections(accessor, channelId), getInt(c, "in_page"), getInt(c, "top_split"),
                        getInt(c, "model_pc"), getInt(c, "model_phone"), getInt(c, "color_phone"),
                        getString(c, "logo_phone"), new ArrayList<ChannelGroup>(), new ArrayList<ComponentInfo>(),
                        getInt(c, "channel_app_id"), getInt(c, "channel_location"),
                        loadChannelCovers(accessor, channelId), null, getInt(c, "picture_position")));
            }
        }
        accessor.closeCursor(c);
        return channels;
    }

    private ArrayList<String> loadChannelCovers(BookshelfAccessor accessor, int channelId) {
        ArrayList<String> covers = new ArrayList<>();
        Cursor c = accessor.query("channel_cover", new String[]{"series_channel_cover"}, "channel_id =?",
                new String[]{String.valueOf(channelId)}, null, null, "cover_order");
        if (c != null) {
            while (c.moveToNext()) {
                covers.add(getString(c, "series_channel_cover"));
            }
        }
        accessor.closeCursor(c);
        return covers;
    }

    public ArrayList<Channel> getChannelsByType(BookshelfAccessor accessor, ViewerAccessor viewer, int location) {
        return loadChannels(accessor, viewer, "channel_location =?", new String[]{String.valueOf(location)});
    }

    public ArrayList<Channel> getPageChannels(BookshelfAccessor accessor, ViewerAccessor viewer, int location,
                                              int appId) {
        return loadChannels(accessor, viewer, "channel_location =? AND channel_app_id =?",
                new String[]{String.valueOf(location), String.valueOf(appId)});
    }
}
