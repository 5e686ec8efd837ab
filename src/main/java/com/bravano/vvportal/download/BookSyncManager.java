/*
 * Schedules and coordinates background book downloads: it decides which book the shared page
 * loader works on, keeps the download queue and playback queue in step with that choice, and
 * records progress through DownloadRecordHelper. Public entry points that take plain ids post a
 * task to the application executor; the task locks the singleton, opens bookshelf and viewer
 * accessors, and releases both in finally. If the loader is already busy with the same book, the
 * request goes straight to it; otherwise loadBookWithAction stops the current load, builds and
 * queues a fresh Book2, and starts it. The synchronized methods that take accessors route a book
 * through prepareBook, which picks an update check, a download or a full reset from the stored
 * update time and status.
 */
package com.bravano.vvportal.download;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download.factory.BookFactory;
import com.bravano.vvportal.download.queue.DownloadQueue;
import com.bravano.vvportal.download.queue.PlaybackQueue;
import com.bravano.vvportal.download2.PageLoadManager;
import com.bravano.vvportal.download.update.BookUpdateHelper;
import com.bravano.vvportal.loading.LoadingNotifier;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.net.BookInfoRequester;
import com.bravano.vvportal.net.NetworkUtil;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookFileItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Singleton whose synchronized instance methods lock the same monitor as the executor tasks'
 * synchronized(getInstance()) blocks, so a queued task and a direct call never interleave.
 */
public class BookSyncManager {

    /**
     * volatile is required by the double-checked locking in getInstance so another thread cannot
     * see a partly built instance.
     */
    private static volatile BookSyncManager instance = null;

    // 锁对象
    private final Object lock = new Object();

    /**
     * Shared queue with a downloading list and a completed list; canDownload only lets the book
     * that isLastDownloading accepts actually start.
     */
    private final DownloadQueue bookCache;
    /**
     * Shared page queue; cleared, deferred or reset whenever the loaded book changes.
     */
    private final PlaybackQueue pageCache;

    /**
     * Shared loader; getRequest gives the book it currently serves, and most entry points compare
     * that book's id with theirs to pick between a direct call and a full reload.
     */
    private final PageLoadManager downloadState;

    /**
     * Only caches the three singletons; no database work happens here, so construction is cheap
     * inside getInstance's lock.
     */
    private BookSyncManager() {
        bookCache = DownloadQueue.getInstance();
        pageCache = PlaybackQueue.getInstance();
        downloadState = PageLoadManager.getInstance();
    }

    public Object getLock() {
        return lock;
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static BookSyncManager getInstance() {
        if (instance == null) {
            synchronized (BookSyncManager.class) {
                if (instance == null) {
                    instance = new BookSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Records state code 2 for the resource and, only when the loader is busy with this same book,
     * removes that resource from it; other books' loads are left running.
     */
    public void stopLessonDownload(final int bookId, final int resId) {
        VVPApplication.instance.executor.execute(() -> {

            // Locking the singleton here serializes this task with every synchronized method of
            // this class.
            synchronized (getInstance()) {
                // Only the viewer database is needed, so only ViewerDbManager is released in
                // finally.
                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    // The state is written before the loader check, so the record changes even
                    // when the loader is idle or serving another book.
                    DownloadRecordHelper.saveItemState(appSubDatabase, 2, bookId, resId);

                    if (downloadState.isLoading()) {

                        Book2 book = downloadState.getRequest();

                        if (book != null) {
                            if (book.id == bookId) {
                                downloadState.removeByKey(bookId, resId);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Failures are logged and swallowed because the task runs on the executor with
                    // no caller to receive them.
                    ErrorLogger.log(e);

                } finally {
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Full reload with no follow-up action, so loadBookWithAction skips straight from queueing to
     * startLoad.
     */
    public void loadBook(final int bookId, final int bookType, final boolean isAuto) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {

                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, null);

                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {

                    // Each getAccessor above is paired with a release here, which also runs when
                    // loadBookWithAction throws its wrapped RuntimeException.
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Hands off to DownloadController with isAuto false; the type is 0 when downloadInfo is null,
     * otherwise downloadInfo.type.
     */
    public void startBookDownload(int bookId, String identifier, Book2 downloadInfo) {
        DownloadController.syncBookInBackground(bookId, downloadInfo != null ? downloadInfo.type : 0, false);
    }

    /**
     * Requests one media item at jumpPageNo. For media book types with itemState 3 it first checks
     * the network: offline resets the item and stops, online marks it waiting. Then it either asks
     * the running loader for the page or reloads the book with that page request as the follow-up
     * action.
     */
    public void downloadMedia(final int bookId, final int bookType, final int itemState, final boolean isAuto, final int jumpPageNo) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    // For example bookType passing isType4 with itemState 2 skips this block
                    // entirely and goes straight to the loader check.
                    if ((StatusChecks.isType4(bookType) || StatusChecks.isType13(bookType) || StatusChecks.isType10(bookType)) && itemState == 3) {

                        if (!NetworkUtil.isNetworkConnected()) {

                            DownloadRecordHelper.resetMediaItem(appSubDatabase, bookId, jumpPageNo);

                            // Returning here leaves the loader untouched while offline.
                            return;
                        }

                        DownloadRecordHelper.markMediaItemWaiting(appSubDatabase, bookId, jumpPageNo);
                    }

                    if (downloadState.isLoading()) {

                        Book2 book = downloadState.getRequest();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    // A RuntimeException here resets the item record and is
                                    // logged; the method returns either way, so a failed page
                                    // request never triggers a full reload.
                                    downloadState.loadPageData(appDatabase, appSubDatabase, bookId, bookType, jumpPageNo);

                                } catch (RuntimeException e) {
                                    DownloadRecordHelper.resetMediaItem(appSubDatabase, bookId, jumpPageNo);

                                    ErrorLogger.log(e);
                                }

                                return;
                            }
                        }
                    }

                    // The lambda runs inside loadBookWithAction after the new book is queued and
                    // before startLoad.
                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.loadPageData(appDatabase, appSubDatabase, bookId, bookType, jumpPageNo));

                } catch (Exception e) {

                    // The reset has its own try so that a second failure cannot replace the
                    // original exception, which is still logged below.
                    try {

                        DownloadRecordHelper.resetMediaItem(appSubDatabase, bookId, jumpPageNo);

                    } catch (Exception ex) {

                    }

                    ErrorLogger.log(e);

                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Same flow as downloadMedia but without the network or item-state step; the request is passed
     * as updatePages with the resource and viewer type.
     */
    public void downloadLink(final int bookId, final int bookType, final boolean isAuto, final int jumpPageNo, final int resId, final int viewerType) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {
                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    if (downloadState.isLoading()) {

                        Book2 book = downloadState.getRequest();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    downloadState.updatePages(appSubDatabase, bookId, jumpPageNo, resId, viewerType);

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }

                                return;
                            }
                        }
                    }

                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.updatePages(appSubDatabase, bookId, jumpPageNo, resId, viewerType));

                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Same flow for a batch: the media, audio and video id lists and the file items go to
     * loadAndCache, either on the running loader or as the follow-up after a reload.
     */
    public void addDownloadTask(final int bookId, final int bookType, final boolean isAuto, final ArrayList<Integer> mediaIds, final ArrayList<Integer> audioIds, final ArrayList<Integer> videoIds, final ArrayList<BookFileItem> itemList) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {

                    if (downloadState.isLoading()) {

                        Book2 book = downloadState.getRequest();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    downloadState.loadAndCache(appSubDatabase, bookId, mediaIds, audioIds, videoIds, itemList);

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }

                                return;
                            }
                        }
                    }

                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.loadAndCache(appSubDatabase, bookId, mediaIds, audioIds, videoIds, itemList));

                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Only acts online: it records state 4 for the lesson and sends insertPages to the loader,
     * reloading first when the loader is idle or on another book. Offline it only records state 5.
     */
    public void startLessonDownload(final int bookId, final boolean isAuto, final int code) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {
                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    if (NetworkUtil.isNetworkConnected()) {
                        DownloadRecordHelper.saveItemState(appSubDatabase, 4, bookId, code);

                        if (downloadState.isLoading()) {

                            Book2 book = downloadState.getRequest();

                            if (book != null) {
                                if (book.id == bookId) {

                                    try {

                                        downloadState.insertPages(appSubDatabase, bookId, code);

                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                    }

                                    return;
                                }
                            }

                            // Reached when the loader is busy with a different book; the reload
                            // passes bookType 0 to createBook.
                            loadBookWithAction(appDatabase, appSubDatabase, bookId, 0, isAuto, () -> downloadState.insertPages(appSubDatabase, bookId, code));

                        } else {

                            // Same reload as above, taken when the loader is idle.
                            loadBookWithAction(appDatabase, appSubDatabase, bookId, 0, isAuto, () -> downloadState.insertPages(appSubDatabase, bookId, code));

                        }

                    } else {

                        DownloadRecordHelper.saveItemState(appSubDatabase, 5, bookId, code);

                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);

                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Shared reload path. The order matters: stopDownload resets the loader, the fresh Book2 is
     * queued, pending pages are dropped, then postLoadRunnable runs against the reset loader
     * before startLoad, so its page request is already set when loading begins.
     */
    private void loadBookWithAction(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase,
                                    int bookId, int bookType, boolean isAuto, io.reactivex.functions.Action postLoadRunnable) {

        // Type 2 makes stopDownload pause, not stop, a media book the loader was serving.
        stopDownload(appSubDatabase, 2);

        try {

            Book2 book = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, bookId, bookType, isAuto, false);

            bookCache.addDownloading(book, true);

            pageCache.clearPending();

            if (postLoadRunnable != null) {
                postLoadRunnable.run();
            }

            downloadState.startLoad(appDatabase, appSubDatabase, book);

        } catch (Exception e) {
            // Action.run and createBook may throw checked exceptions; wrapping them lets the
            // callers' catch blocks log them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing unless appInfo.companyId is positive; that companyId is then passed as
     * refreshBookPage's last argument.
     */
    public synchronized void handleBookState(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookId) {
        if (VVPApplication.instance.appInfo.companyId > 0) {
            refreshBookPage(appDatabase, appSubDatabase, bookId, VVPApplication.instance.appInfo.companyId);
        }
    }

    /**
     * Recovery path used by many catch blocks: it resets the page queue and then reopens through
     * openBookInternal with isAuto false.
     */
    public synchronized void refreshBookPage(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookId, int bookType) {

        pageCache.resetAll();

        openBookInternal(appDatabase, appSubDatabase, bookId, bookType, false);
    }

    /**
     * Saves an open record and removes the book from the downloading list, and with isAuto also
     * from the completed list. Only if it was in the downloading list and the loader is idle or on
     * this same book does it stop the loader and move to the next book; otherwise a different
     * running load is left alone.
     */
    private synchronized void openBookInternal(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookId, int bookType, boolean isAuto) {

        try {

            DownloadRecordHelper.saveOpenRecord(appSubDatabase, bookId, bookType);

            // The returned entry is null when the id was not in the downloading list, which skips
            // the reload decision below.
            Book2 book = bookCache.removeDownloading(bookId);

            if (isAuto) {
                bookCache.removeCompleted(bookId);
            }

            if (book != null) {

                boolean loadBook = false;

                Book2 book2 = downloadState.getRequest();

                if (book2 == null) {
                    loadBook = true;
                } else if (book2.id == bookId) {
                    loadBook = true;
                }

                if (loadBook) {
                    stopAndLoadNext(appDatabase, appSubDatabase, isAuto);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Type 1 selects stopMediaDownload rather than the pause used by type 2.
     */
    private synchronized void stopAndLoadNext(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, boolean isAuto) {
        stopDownload(appSubDatabase, 1);

        // 自动模式下且 NetworkUtil.isMobileNetwork() 为真时不继续下一本
        if (!(isAuto && NetworkUtil.isMobileNetwork())) {
            startNextBook(appDatabase, appSubDatabase);
        }
    }

    /**
     * isAuto false means the mobile-network check never blocks moving on.
     */
    private synchronized void loadNext(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase) {
        stopAndLoadNext(appDatabase, appSubDatabase, false);
    }

    /**
     * Commits the completed list, then takes the last downloading book. A fresh Book2 is built
     * only to copy state and detailState onto the queued instance, so its isAuto, isUrgent and
     * other fields are kept before prepareBook runs.
     */
    public synchronized void startNextBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase) {
        bookCache.commitCompleted(appSubDatabase);

        Book2 book = bookCache.getLastDownloading();

        if (book != null) {
            try {

                Book2 freshBook = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, book.id, book.type, book.isAuto, book.isUrgent);

                book.state = freshBook.state;
                book.detailState = freshBook.detailState;

                prepareBook(appDatabase, appSubDatabase, book);

            } catch (Exception e) {
                ErrorLogger.log(e);
                // refreshBookPage removes the failing book from the downloading list before it may
                // start the next one, so a retry picks a different entry.
                refreshBookPage(appDatabase, appSubDatabase, book.id, book.companyId);
            }
        }
    }

    /**
     * pBook is read before stopDownload, so even when the loader was on another book, that
     * previous book's record and state are still saved.
     */
    private void saveCurrentBookState(ViewerAccessor appSubDatabase,
                                      int bookId) {
        Book2 pBook = downloadState.getRequest();

        if (pBook != null) {
            if (pBook.id != bookId) {
                stopDownload(appSubDatabase, 1);
            }

            try {

                DownloadRecordHelper.saveBook(appSubDatabase, pBook);

                DownloadRecordHelper.updateBookState(appSubDatabase, pBook.state, pBook.id, pBook.companyId);

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Flags are only ever set to true here, never cleared; an urgent request also calls
     * selectSingle on the running book.
     */
    private synchronized void mergeBookFlags(Book2 book, Book2 currentBook) {
        if (book.isAuto) {
            currentBook.isAuto = true;
        }

        if (book.isUrgent) {
            bookCache.selectSingle(currentBook);
            currentBook.isUrgent = true;
        }
    }

    /**
     * Builds a Book2 for the request and applies isArrange to it and to the running book. If the
     * running book has the same id, its flags are merged and a change is notified instead of
     * restarting; otherwise the book is requeued and prepared. Any failure is logged, reported as
     * a failed load, and recovered through refreshBookPage with code as its last argument.
     */
    public synchronized void applyBookState(final BookshelfAccessor appDatabase, final ViewerAccessor appSubDatabase, final int bookId, final int bookType, final int code, final boolean isAuto, final boolean isPreload, final boolean isArrange) {
        try {

            Book2 book = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, bookId, bookType, isAuto, isPreload);

            Book2 currentBook = downloadState.getRequest();

            book.isArrange = isArrange;

            if (currentBook != null) {

                // Set even when the running book is a different one.
                currentBook.isArrange = isArrange;

                if (currentBook.id == bookId) {

                    mergeBookFlags(book, currentBook);

                    BookUpdateHelper.notifyBookChanged(currentBook);
                    return;
                }
            }

            requeueBook(appDatabase, appSubDatabase, book);

        } catch (Exception e) {
            ErrorLogger.log(e);

            LoadingNotifier.notifyLoadFailed(bookId);

            refreshBookPage(appDatabase, appSubDatabase, bookId, code);
        }
    }

    /**
     * Ignores books not in the downloading list. State 3 routes to an update check: types passing
     * isZeroOrType12 use the pending-PDF check, others BookUpdateHelper. Any other state saves the
     * records and downloads.
     */
    public synchronized void processBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        if (isBookInCache(book)) {
            if (book.state == 3) {
                if (StatusChecks.isZeroOrType12(book.type)) {
                    checkPdfBookUpdate(appDatabase, appSubDatabase, book);

                } else {
                    checkBookUpdate(appDatabase, appSubDatabase, book);

                }
            } else {
                loadDownloadedBook(appDatabase, appSubDatabase, book);
            }
        }
    }

    /**
     * Applies a server update at timestamp to a queued book: book and EPUB-like types get their
     * files saved, update time set and update status 0, with load state 10; media types get their
     * media reset and the course time and status set. Then the records are saved and the download
     * starts.
     */
    public synchronized void applyBookProgress(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book, long timestamp) {
        if (isBookInCache(book)) {
            try {

                boolean isMedia = StatusChecks.isType4(book.type) || StatusChecks.isType13(book.type) || StatusChecks.isType10(book.type);

                if ((StatusChecks.isZeroOrType12(book.type) || StatusChecks.isType1(book.type))) {

                    BookConfig directory = BookDao.getInstance().queryBookInfo(appSubDatabase, book.id);

                    BookDao.getInstance().saveBookFiles(appSubDatabase, book, directory);

                    // Writing a positive timestamp with status 0 makes a later prepareBook take
                    // its update branch, for example timestamp 5 and status 0 pass the timestamp >
                    // 0 and version != 1 test.
                    BookDao.getInstance().updateBookUpdateTime(appSubDatabase, book.id, timestamp);

                    BookDao.getInstance().updateBookUpdateStatusValue(appSubDatabase, book.id, 0);

                    if (StatusChecks.isZeroOrType12(book.type)) {
                        DownloadRecordHelper.setPdfLoadState(book.id, 10);
                    } else if (StatusChecks.isType1(book.type)) {
                        DownloadRecordHelper.setEpubLoadState(book.id, 10);
                    }
                } else if (isMedia) {

                    MediaPlaylist playListItem = BookDao.getInstance().queryMultimediaBook(appSubDatabase, book.id, book.type, false, false);

                    BookDao.getInstance().resetBookMedia(appSubDatabase, book.id, playListItem);

                    BookDao.getInstance().updateCourseUpdateTime(appSubDatabase, book.id, timestamp);

                    BookDao.getInstance().updateCourseUpdateStatus(appSubDatabase, book.id, 0);
                }

                // Types passing only isType1 get no extra save call here.
                if (isMedia) {
                    DownloadRecordHelper.saveMediaBook(appSubDatabase, book);

                } else if (StatusChecks.isZeroOrType12(book.type)) {
                    DownloadRecordHelper.savePdfBook(appSubDatabase, book);
                }

                downloadBook(appDatabase, appSubDatabase, book);

            } catch (Exception e) {
                ErrorLogger.log(e);
                refreshBookPage(appDatabase, appSubDatabase, book.id, book.companyId);
            }
        }
    }

    /**
     * Builds an auto Book2 for each entry; entries whose status is not 3 are saved and queued, but
     * every id is collected. The last downloading book is prepared only if the loader's current
     * book is not in the batch. Example: current book 7 with ids [7, 9] gives isExecute false, so
     * the running load on 7 continues.
     */
    public synchronized void updateBookList(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, ArrayList<Book2> book2List) {

        LinkedList<Integer> list = new LinkedList<>();

        for (Book2 book2 : book2List) {

            Book2 book = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, book2.id, book2.type, true, false);

            if (book2.status != 3) {
                DownloadRecordHelper.saveBook(appSubDatabase, book);

                DownloadRecordHelper.updateBookState(appSubDatabase, book.state, book.id, book.companyId);

                bookCache.addDownloading(book, true);
            }

            // push adds at the front; order is irrelevant because the list is only used for
            // contains.
            list.push(book2.id);
        }

        // 判断当前书籍是否在操作
        boolean isExecute = true;

        Book2 currentBook = downloadState.getRequest();

        if (currentBook != null) {
            isExecute = !list.contains(currentBook.id);
        }

        // 执行更新
        if (isExecute) {

            Book2 book = bookCache.getLastDownloading();

            if (book != null) {
                prepareBook(appDatabase, appSubDatabase, book);
            }
        }
    }

    /**
     * Drops each book from the downloading list, then moves to the next book when the loader is
     * idle or serving one of the removed ids. Example: current 4, removing [4] stops it and loads
     * the next; removing [5] leaves 4 running. Book states are updated to configState afterwards.
     */
    public synchronized void removeBookList(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, ArrayList<Book2> book2List, int configState) {
        LinkedList<Integer> list = new LinkedList<>();

        for (Book2 book2 : book2List) {

            bookCache.removeDownloading(book2.id);

            list.push(book2.id);
        }

        // 判断当前书籍是否在操作
        boolean isExecute = true;

        Book2 currentBook = downloadState.getRequest();

        if (currentBook != null) {
            isExecute = list.contains(currentBook.id);
        }

        // 执行更新
        if (isExecute) {

            loadNext(appDatabase, appSubDatabase);
        }

        DownloadRecordHelper.updateBooksState(book2List, configState);
    }

    public void resumeLastPosition(final int bookId, final int bookType, final boolean isAuto) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {

                    // items[0] is the page index and items[1] the media position; reading them
                    // first lets both branches and the lambda use the same values.
                    int[] items = BookDao.getInstance().queryCourseLessonInfo(appSubDatabase, bookId);
                    int pageIndex = items[0];
                    int mediaPosition = items[1];

                    if (downloadState.isLoading()) {

                        Book2 book = downloadState.getRequest();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    downloadState.loadPageRange(appSubDatabase, pageIndex, mediaPosition);

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }

                                return;
                            }
                        }

                        loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.loadPageRange(appSubDatabase, pageIndex, mediaPosition));

                    } else {

                        loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.loadPageRange(appSubDatabase, pageIndex, mediaPosition));

                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Gate used by processBook, applyBookProgress and reloadBook; a book not in the downloading
     * list is ignored by all three.
     */
    public synchronized boolean isBookInCache(Book2 book) {
        return bookCache.isDownloading(book);
    }

    /**
     * Removes any entry under book.bookId and re-adds the book before preparing it, since
     * downloadBook later proceeds only when isLastDownloading accepts this book.
     */
    private synchronized void requeueBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {

        bookCache.removeDownloading(book.bookId);

        bookCache.addDownloading(book, true);

        prepareBook(appDatabase, appSubDatabase, book);
    }

    /**
     * Load state 10 is set for book and EPUB-like types before the records are saved. Save
     * failures are only printed, not passed to ErrorLogger, and the download is still attempted.
     */
    private synchronized void loadDownloadedBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {

        if (StatusChecks.isZeroOrType12(book.type)) {
            DownloadRecordHelper.setPdfLoadState(book.id, 10);
        } else if (StatusChecks.isType1(book.type)) {
            DownloadRecordHelper.setEpubLoadState(book.id, 10);
        }

        try {

            DownloadRecordHelper.saveBook(appSubDatabase, book);

            DownloadRecordHelper.updateBookState(appSubDatabase, book.state, book.id, book.companyId);

            if (StatusChecks.isType4(book.type) || StatusChecks.isType13(book.type) || StatusChecks.isType10(book.type)) {

                DownloadRecordHelper.saveMediaBook(appSubDatabase, book);

            } else if (StatusChecks.isZeroOrType12(book.type)) {
                DownloadRecordHelper.savePdfBook(appSubDatabase, book);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        downloadBook(appDatabase, appSubDatabase, book);
    }

    /**
     * Downloads only when checkUpdate returns false; readiness is notified in both cases, based on
     * whether files are still pending.
     */
    private synchronized void checkBookUpdate(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {

        if (!BookUpdateHelper.checkUpdate(appDatabase, appSubDatabase, book.id, book.type)) {
            downloadBook(appDatabase, appSubDatabase, book);
        }

        BookUpdateHelper.notifyBookReady(book, BookDao.getInstance().hasNoPendingFile(appSubDatabase, book.id));
    }

    /**
     * With no pending PDF the book is dropped from the downloading list and reported ready without
     * any download; otherwise it is downloaded and readiness depends on pending files.
     */
    private synchronized void checkPdfBookUpdate(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        if (BookDao.getInstance().hasNoPendingPdf(appSubDatabase, book.id)) {

            bookCache.removeDownloading(book.id);

            BookUpdateHelper.notifyBookReady(book, true);

        } else {
            downloadBook(appDatabase, appSubDatabase, book);

            BookUpdateHelper.notifyBookReady(book, BookDao.getInstance().hasNoPendingFile(appSubDatabase, book.id));
        }
    }

    /**
     * Clears the local load state to 0 for book and EPUB-like types, saves the book and state,
     * then asks BookInfoRequester for fresh book info. A failure notifies a failed load and
     * recovers through refreshBookPage.
     */
    private synchronized void resetBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        try {

            DownloadRecordHelper.saveBook(appSubDatabase, book);

            if (StatusChecks.isZeroOrType12(book.type)) {
                DownloadRecordHelper.setPdfLoadState(book.id, 0);
            } else if (StatusChecks.isType1(book.type)) {
                DownloadRecordHelper.setEpubLoadState(book.id, 0);
            }

            DownloadRecordHelper.updateBookState(appSubDatabase, book.state, book.id, book.companyId);

            BookInfoRequester.requestBookInfo(book);

        } catch (Exception e) {
            ErrorLogger.log(e);

            LoadingNotifier.notifyLoadFailed(book.id);

            refreshBookPage(appDatabase, appSubDatabase, book.id, book.companyId);
        }
    }

    /**
     * Does nothing unless canDownload accepts the book. saveCurrentBookState runs first so that a
     * different running book is stopped and saved before this one starts.
     */
    private synchronized void downloadBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        if (canDownload(book)) {

            saveCurrentBookState(appSubDatabase, book.id);

            try {

                startBookDownload(appDatabase, appSubDatabase, book);

                BookUpdateHelper.notifyBookReady(book, BookDao.getInstance().hasNoPendingFile(appSubDatabase, book.id));

            } catch (Exception e) {
                ErrorLogger.log(e);
                refreshBookPage(appDatabase, appSubDatabase, book.id, book.companyId);
            }
        }
    }

    /**
     * Like loadBookWithAction without building or queueing a book and without an action; it is
     * only called from the synchronized downloadBook.
     */
    private void startBookDownload(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {

        stopDownload(appSubDatabase, 2);

        pageCache.clearPending();

        downloadState.startLoad(appDatabase, appSubDatabase, book);
    }

    /**
     * Reads the stored update time and status from the book tables for types 0, 12 and 1, and from
     * the course tables for the rest. Example: timestamp 0, or timestamp 5 with status 1, goes to
     * reloadBook; timestamp 5 with status 0 asks the server for updates when isAuto is set, and
     * otherwise goes to processBook.
     */
    private synchronized void prepareBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        long timestamp;
        int version;

        if ((StatusChecks.isZeroOrType12(book.type) || StatusChecks.isType1(book.type))) {
            timestamp = BookDao.getInstance().queryBookUpdateTime(appSubDatabase, book.id);
            version = BookDao.getInstance().queryBookUpdateStatus(appSubDatabase, book.id);
        } else {
            timestamp = BookDao.getInstance().queryCourseUpdateTime(appSubDatabase, book.id);
            version = BookDao.getInstance().queryCourseUpdateStatus(appSubDatabase, book.id);
        }

        if (timestamp > 0 && version != 1) {

            if (book.isAuto) {
                BookInfoRequester.requestBookUpdate(book, timestamp);
            } else {
                processBook(appDatabase, appSubDatabase, book);
            }
        } else {
            reloadBook(appDatabase, appSubDatabase, book);
        }
    }

    /**
     * Only media books get their records paused (type 2) or stopped (any other type). The loader
     * is reset in every case, even with no request or after a logged record failure.
     */
    private synchronized void stopDownload(ViewerAccessor appSubDatabase, int type) {
        Book2 book = downloadState.getRequest();

        if (book != null) {
            if (StatusChecks.isType4(book.type) || StatusChecks.isType13(book.type) || StatusChecks.isType10(book.type)) {

                try {

                    if (type == 2) {
                        DownloadRecordHelper.pauseMediaDownload(appSubDatabase, book.id);
                    } else {
                        DownloadRecordHelper.stopMediaDownload(appSubDatabase, book.id, book.type);
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        downloadState.reset();
    }

    /**
     * isDestroy true saves the downloading list, adds the running book to the completed list and
     * defers pending pages; false clears the downloading list and the page queue. Both then clear
     * the completed list and stop the loader, pausing media on destroy and stopping it otherwise.
     */
    public synchronized void setOnlineMode(ViewerAccessor appSubDatabase, boolean isDestroy) {

        try {

            if (isDestroy) {
                bookCache.persistDownloading(appSubDatabase);

                Book2 book = downloadState.getRequest();

                if (book != null) {
                    bookCache.addCompleted(book);

                    pageCache.deferPending();
                }

            } else {
                bookCache.clearDownloading();

                pageCache.clearAll();
            }

            bookCache.clearCompleted();

            stopDownload(appSubDatabase, isDestroy ? 2 : 1);

        } catch (Exception e) {
            ErrorLogger.log(e);

        }
    }

    /**
     * Overload that always refreshes, passing the book's companyId as refreshBookPage's last
     * argument.
     */
    public synchronized void handleBookState(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        refreshBookPage(appDatabase, appSubDatabase, book.id, book.companyId);
    }

    public synchronized boolean hasBook(int bookId) {
        return bookCache.containsDownloadingId(bookId);
    }

    /**
     * True only for the book isLastDownloading accepts; downloadBook uses this to let one book
     * start at a time.
     */
    public synchronized boolean canDownload(Book2 book) {
        return bookCache.isLastDownloading(book);
    }

    /**
     * Broadcasts a jump result for book types passing isZeroOrType12. With resultCode 1, file
     * types 4, 5 and 6 send the image action with page and media id, other file types the PDF
     * action with page only. With resultCode 2, any file type but 8 sends the media action with
     * link id and event type. In every other case the Intent is sent with no action or extras.
     */
    public void sendJumpIntent(BookFileItem downloadMediaLinkItem, int resultCode, int bookType) {
        Intent intent = new Intent();

        if (StatusChecks.isZeroOrType12(bookType)) {

            if (resultCode == 1) {

                if (downloadMediaLinkItem.fileType == 5 ||
                        downloadMediaLinkItem.fileType == 4 ||
                        downloadMediaLinkItem.fileType == 6) {

                    intent.setAction("com.bravano.vvportal.viewer.download.img.jump.over");

                    intent.putExtra("jumpPageNo", downloadMediaLinkItem.pageNo);
                    intent.putExtra("jumpMediaId", downloadMediaLinkItem.mediaId);
                } else {

                    intent.setAction("com.bravano.vvportal.viewer.download.pdf.jump.over");

                    intent.putExtra("jumpPageNo", downloadMediaLinkItem.pageNo);
                }
            } else if (resultCode == 2) {

                if (downloadMediaLinkItem.fileType != 8) {

                    intent.setAction("com.bravano.vvportal.viewer.download.media.jump.over");

                    intent.putExtra("jumpLinkId", downloadMediaLinkItem.fileId);
                    intent.putExtra("jumpEventType", downloadMediaLinkItem.mediaType);
                }
            }
        }

        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Opens and releases its own viewer accessor. The downloading list is written out, the target
     * book taken out, then both lists and the page queue are cleared and only that book is
     * re-added with flag false. The loader is stopped only if it serves a different book.
     */
    public synchronized void removeBookById(int bookId) {
        ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

        try {

            bookCache.flushDownloading(appSubDatabase);

            Book2 book = bookCache.removeDownloading(bookId);

            bookCache.clearDownloading();

            pageCache.clearAll();

            bookCache.clearCompleted();

            if (book != null) {
                bookCache.addDownloading(book, false);
            }

            Book2 currentBook = downloadState.getRequest();

            if (currentBook != null && currentBook.id != bookId) {
                stopDownload(appSubDatabase, 1);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);

        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    /**
     * bookID -1 returns before any queue is touched. Otherwise the page queue is cleared and the
     * book is looked up in the downloading list, then in the completed list; its urgent flag is
     * cleared, and a non-auto book is reopened with isAuto true, which removes it from both lists.
     */
    public synchronized void resumeBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookID) {
        if (bookID == -1) return;

        pageCache.clearAll();

        Book2 book = bookCache.findDownloading(bookID);

        if (book == null) {

            book = bookCache.findCompleted(bookID);

        }

        if (book != null) {

            book.isUrgent = false;

            if (!book.isAuto) {

                openBookInternal(appDatabase, appSubDatabase, bookID, book.companyId, true);

            }
        }
    }

    /**
     * Offline it pauses every record and leaves the queue alone; online it pauses this book, drops
     * it from the downloading list and moves on to the next book.
     */
    public synchronized void switchBookState(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        if (!NetworkUtil.isNetworkConnected()) {

            DownloadRecordHelper.pauseAll(appSubDatabase, true);

        } else {

            DownloadRecordHelper.pauseBook(appSubDatabase, book, true);

            bookCache.removeDownloading(book.id);

            loadNext(appDatabase, appSubDatabase);
        }
    }

    /**
     * Only queued books are reset; others are ignored.
     */
    public synchronized void reloadBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, Book2 book) {
        if (isBookInCache(book)) {
            resetBook(appDatabase, appSubDatabase, book);
        }
    }

    /**
     * Records the page request first so it is kept even when no load is running. Unlike the other
     * entry points, it never reloads: only a loader already busy with this book is told to remove
     * and reload the page.
     */
    public void downloadPage(final int bookId, final int pageNo) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {
                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                try {

                    DownloadRecordHelper.savePageRequest(appSubDatabase, bookId, pageNo);

                    if (downloadState.isLoading()) {

                        Book2 book = downloadState.getRequest();

                        if (book != null) {
                            if (book.id == bookId) {

                                downloadState.removeAndReload(appDatabase, appSubDatabase, bookId, pageNo);
                            }
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);

                } finally {
                    ViewerDbManager.getInstance().release();
                    BookshelfDbManager.getInstance().release();
                }
            }
        });
    }

}
