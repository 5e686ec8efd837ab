/*
 * Builds shelf-screen data: books (type 1 rows joined to the book table), series (type 2 rows
 * joined to the series table) and a short list of recently read books that are also on the shelf.
 * getShelfAndRecords loads purchase ids from BuyRecordManager once and passes them to every
 * loader. It then merges books before series into one list and filters read records against that
 * list. For each series it also builds a book-id index and a combined download status and
 * percentage from its books' downloadStatus values, consulting DownloadQueue in some cases.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.download.queue.DownloadQueue;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;
import java.util.HashMap;

public class ShelfRecordDao {
    private static volatile ShelfRecordDao instance = null;

    private ShelfRecordDao() {
    }

    public static ShelfRecordDao getInstance() {
        if (instance == null) {
            synchronized (ShelfRecordDao.class) {
                if (instance == null) {
                    instance = new ShelfRecordDao();
                }
            }
        }
        return instance;
    }

    private ArrayList<ItemKey> loadBookShelfBooks(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, ArrayList<String> bcdRecord) {
        ArrayList<ItemKey> lstIK = new ArrayList<>();
        Member mem = VVPApplication.instance.member;

        if (mem != null) {
            // Rows are limited to the current member and type 1 and come newest first by add_time.
            // Each row becomes an ItemKey carrying add_time and order_no next to the built Book2.
            String sql = "SELECT bs.add_time,bs.order_no,b.* FROM book_shelf AS bs INNER JOIN book AS b ON bs.id = b.book_id WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";
            Cursor c = bookshelfAccessor.rawQuery(sql, new String[]{String.valueOf(mem.id), String.valueOf(1)});

            if (c != null) {
                while (c.moveToNext()) {
                    long addTime = c.getLong(c.getColumnIndex("add_time"));
                    int orderNo = c.getInt(c.getColumnIndex("order_no"));
                    Book2 book = BookItemFactory.getInstance().createBook(bookshelfAccessor, viewerAccessor, c, true, false, bcdRecord, true, true);
                    lstIK.add(new ItemKey(1, addTime, orderNo, book, false));
                }
            }
            bookshelfAccessor.closeCursor(c);
        }
        return lstIK;
    }

    private boolean isAccessible(Series series) {
        return DownloadQueue.getInstance().containsAnyInSelection(series);
    }

    /* 期刊进度 */

    HashMap<Integer, Integer> indexByBookId(Series series) {
        HashMap<Integer, Integer> map = new HashMap<>();
        ArrayList<Book2> bookList = series.bookList;
        if (bookList != null && !bookList.isEmpty()) {
            int spItemSize = series.bookList.size();
            for (int i = 0; i < spItemSize; i++) {
                Book2 book = series.bookList.get(i);
                map.put(book.id, i);
            }
        }

        return map;
    }

    public int[] computeProgress(Series series, int memProgressStatus) {
        // A null series yields status 0 and progress 0. bookList must not be null, because its
        // size is read directly.
        if (series == null) {
            return new int[]{0, 0};
        }
        ArrayList<Book2> bookList = series.bookList;
        int bookCount = bookList.size();

        int downloadingCount = 0;
        int waitingCount = 0;
        int pauseCount = 0;
        int finishCount = 0;

        for (int i = 0; i < bookCount; i++) {
            Book2 b = bookList.get(i);
            int status = b.downloadStatus;
            // Any status value other than these four is counted in bookCount but in none of the
            // four tallies.
            if (status == 3) finishCount++;
            else if (status == 4) pauseCount++;
            else if (status == 0) waitingCount++;
            else if (status == 1) downloadingCount++;
        }

        int resultProgress;
        int resultStatus;

        // An empty bookList makes finishCount equal bookCount at 0, so it reports status 3 and
        // progress 100.
        if (finishCount == bookCount) {
            resultStatus = 3;
            resultProgress = 100;
        } else if (waitingCount == bookCount) {
            resultStatus = 0;
            resultProgress = 0;
        } else {
            // Example: 3 books with statuses 3, 4 and 0 give 1 / 3 * 100 = 33. None is downloading
            // and one is paused, so the status comes from memProgressStatus with default 4.
            double resultPercent = finishCount * 1.0 / bookCount * 100;
            resultProgress = (int) resultPercent;
            // A partial set never shows 0: with 1 of 200 books finished, 0.5 truncates to 0 and is
            // raised to 1.
            if (resultProgress == 0) resultProgress = 1;
            //设置progressStatus
            if (downloadingCount != 0) {
                resultStatus = 1;
            } else {
                if (pauseCount != 0) {
                    resultStatus = memProgressStatus(series, memProgressStatus, 4);
                } else {
                    resultStatus = memProgressStatus(series, memProgressStatus, 2);
                }
            }
        }

        return new int[]{resultStatus, resultProgress};
    }

    private int memProgressStatus(Series series, int memProgressStatus, int defaultProgressStatus) {
        int resultStatus;
        // The default is used when the remembered status is 2, 0 or -1, or when DownloadQueue
        // reports nothing of this series in its selection; otherwise the remembered status is
        // kept. applyProgress passes -1, so on that path the default is always returned.
        if (memProgressStatus == 2 || memProgressStatus == 0 || !isAccessible(series) || memProgressStatus == -1) {
            resultStatus = defaultProgressStatus;
        } else {
            resultStatus = memProgressStatus;
        }
        return resultStatus;
    }

    private ArrayList<ItemKey> loadSeriesShelf(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, ArrayList<String> bcdRecord, int userId) {
        ArrayList<ItemKey> lstIK = new ArrayList<>();
        Member mem = VVPApplication.instance.member;
        if (mem != null) {
            String sql = "SELECT bs.add_time,bs.order_no,bs.item_add_book_count,bs.id AS bs_id,s.* FROM book_shelf AS bs INNER JOIN series AS s ON bs.id = s.series_id WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";
            // Unlike the book loader, rows are selected by the userId argument, though the method
            // still returns nothing when no current member is set. bs.id is aliased as bs_id
            // beside the series columns.
            Cursor c = bookshelfAccessor.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(2)});

            if (c != null) {
                while (c.moveToNext()) {
                    long addTime = c.getLong(c.getColumnIndex("add_time"));
                    int orderNo = c.getInt(c.getColumnIndex("order_no"));
                    int addBookCount = c.getInt(c.getColumnIndex("item_add_book_count"));
                    Series s = BookItemFactory.getInstance().createSeries(bookshelfAccessor, viewerAccessor, c, true, false, bcdRecord, true, -1);
                    // The added-book count, the index map and the progress fields are all set
                    // after createSeries builds the series, and applyProgress then reads bookList
                    // through computeProgress.
                    s.addBookCount = addBookCount;
                    s.bookIdIndexMap = indexByBookId(s);

                    applyProgress(s);

                    lstIK.add(new ItemKey(2, addTime, orderNo, s, false));
                }
            }
            bookshelfAccessor.closeCursor(c);
        }
        return lstIK;
    }

    private void applyProgress(Series s) {
        int[] progressInfo = computeProgress(s, -1);
        int progressStatus = progressInfo[0];
        int progressValue = progressInfo[1];

        s.downloadStatus = progressStatus;
        s.downloadProgress = progressValue;
    }

    private boolean isBookOnShelf(BookshelfAccessor bookshelfAccessor, int serId) {
        Member mem = VVPApplication.instance.member;
        boolean inShelf = false;

        if (mem != null) {
            String where = "member_id =? AND id =? AND type =?";
            // Checks only the current member's type 1 entries, and returns false when no member is
            // set.
            Cursor c = bookshelfAccessor.query("book_shelf", new String[]{"id"}, where, new String[]{String.valueOf(mem.id), String.valueOf(serId), String.valueOf(1)}, null, null, null);
            inShelf = c != null && c.getCount() != 0;
            bookshelfAccessor.closeCursor(c);
        }
        return inShelf;
    }

    private ArrayList<Book2> loadReadRecords(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, ArrayList<String> bcdRecord) {
        ArrayList<Book2> list = new ArrayList<>();
        Member mem = VVPApplication.instance.member;

        if (mem != null) {
            // The left join keeps read records whose book row is missing, and results run from
            // most to least recently read.
            String sql = "SELECT b.* FROM read_record AS r LEFT JOIN book AS b ON r.book_id = b.book_id WHERE r.member_id =? ORDER BY r.last_read_time DESC ";
            Cursor c = bookshelfAccessor.rawQuery(sql, new String[]{String.valueOf(mem.id)});

            if (c != null) {
                while (c.moveToNext()) {
                    list.add(BookItemFactory.getInstance().createBook(bookshelfAccessor, viewerAccessor, c, true, false, bcdRecord, true, true));
                }
            }
            bookshelfAccessor.closeCursor(c);
        }
        return list;
    }

    public HashMap<String, ArrayList> getShelfAndRecords(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, int userId) {
        ArrayList<ItemKey> lstIK = new ArrayList<>();
        HashMap<String, ArrayList> map = new HashMap<>();

        // The id list is loaded once and shared by all three loaders.
        ArrayList<String> authIds = BuyRecordManager.getInstance().loadSeriesBookIds(bookshelfAccessor);
        /*书籍*/
        ArrayList<ItemKey> itemsBook = loadBookShelfBooks(bookshelfAccessor, viewerAccessor, authIds);
        /*期刊*/
        ArrayList<ItemKey> itemSeries = loadSeriesShelf(bookshelfAccessor, viewerAccessor, authIds, userId);

        /*书籍*/
        if (!itemsBook.isEmpty()) {
            lstIK.addAll(itemsBook);
        }
        /*期刊*/
        if (!itemSeries.isEmpty()) {
            lstIK.addAll(itemSeries);
        }

        /*阅读记录*/
        ArrayList<Book2> lstBookRecord = filterReadRecords(bookshelfAccessor, viewerAccessor, lstIK, authIds);

        // The map holds two lists under fixed keys. "shelf" has every book entry before every
        // series entry, each group newest first, and "record" has the filtered reads.
        map.put("shelf", lstIK);
        map.put("record", lstBookRecord);
        return map;
    }

    private ArrayList<Book2> filterReadRecords(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, ArrayList<ItemKey> lstIK, ArrayList<String> bcdRecord) {
        ArrayList<Book2> list = new ArrayList<>();
        // An empty shelf returns at once, without querying read records.
        if (lstIK == null || lstIK.isEmpty()) {
            return list;
        }
        // At most 6 records are kept on a pad and 4 otherwise.
        int maxNum = ScreenUtils.isPad() ? 6 : 4;

        ArrayList<Book2> lstBook = loadReadRecords(bookshelfAccessor, viewerAccessor, bcdRecord);

        for (int i = 0, len = lstBook.size(); i < len; i++) {
            Book2 book = lstBook.get(i);
            // A read book counts when it is a type 1 shelf entry or appears in the bookList of any
            // entry that StatusChecks.isType2 accepts, cast to Series. A direct hit ends the scan
            // at the first such entry.
            boolean isBookInShelf = isBookOnShelf(bookshelfAccessor, book.id);

            for (int j = 0; j < lstIK.size(); j++) {
                ItemKey ik = lstIK.get(j);
                if (StatusChecks.isType2(ik.typeId)) {
                    if (isBookInShelf) {
                        break;
                    }

                    Series series = (Series) ik.owner;

                    boolean found = false;

                    ArrayList<Book2> childBookList = series.bookList;
                    for (Book2 b : childBookList) {
                        if (b.id == book.id) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        isBookInShelf = true;
                        break;
                    }
                }
            }

            if (isBookInShelf) {
                list.add(book);
            }

            // Stops once the cap is reached, so older records after that point are never checked.
            if (list.size() == maxNum) {
                break;
            }
        }

        return list;
    }

    /**
     * Deletes the book_shelf rows matching member, id and type, and returns the count that the
     * accessor's delete reports.
     */
    public int countShelfItems(BookshelfAccessor bookshelfAccessor, int userId, int serId, int serType) {
        String where = "member_id =? AND id =? AND type =?";
        return bookshelfAccessor.delete("book_shelf", where, new String[]{String.valueOf(userId), String.valueOf(serId), String.valueOf(serType)});
    }
}
