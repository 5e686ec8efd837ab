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
import com.bravano.vvportal.download.queue.BookQueue;
import com.bravano.vvportal.download.queue.PageQueue;
import com.bravano.vvportal.download.task.BookDownloader;
import com.bravano.vvportal.download.update.BookUpdateHelper;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.loading.LoadingNotifier;
import com.bravano.vvportal.logs.ExceptionLogger;
import com.bravano.vvportal.multimedia.model.PlaylistItem;
import com.bravano.vvportal.net.BookInfoRequester;
import com.bravano.vvportal.net.NetworkUtil;
import com.bravano.vvportal.util.BookTypeUtil;
import com.bravano.vvportal.viewer.content.book.model.BookDirectory;
import com.bravano.vvportal.viewer.content.book.model.DownloadBook;
import com.bravano.vvportal.viewer.content.book.model.DownloadMediaLinkItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;

public class BookSyncManager {

    private static volatile BookSyncManager instance = null;

    // 锁对象
    private final Object lock = new Object();

    private final BookQueue bookCache;
    private final PageQueue pageCache;

    private final BookDownloader downloadState;

    private BookSyncManager() {
        bookCache = BookQueue.getInstance();
        pageCache = PageQueue.getInstance();
        downloadState = BookDownloader.getInstance();
    }

    public Object getLock() {
        return lock;
    }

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

    public void downloadResource(final int bookId, final int resId) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {
                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    DownloadRecordHelper.saveItemState(appSubDatabase, 2, bookId, resId);

                    if (downloadState.isDownloading()) {

                        DownloadBook book = downloadState.getCurrentBook();

                        if (book != null) {
                            if (book.id == bookId) {
                                downloadState.downloadResource(bookId, resId);
                            }
                        }
                    }

                } catch (Exception e) {
                    ExceptionLogger.record(e);

                } finally {
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    public void loadBook(final int bookId, final int bookType, final boolean isAuto) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {

                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, null);

                } catch (Exception e) {
                    ExceptionLogger.record(e);
                } finally {

                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    public void downloadMedia(final int bookId, final int bookType, final int itemState, final boolean isAuto, final int jumpPageNo) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    if ((BookTypeUtil.isAudio(bookType) ||
                            BookTypeUtil.isVideo(bookType) ||
                            BookTypeUtil.isMultimedia(bookType)) && itemState == 3) {

                        if (!NetworkUtil.isNetworkConnected()) {

                            DownloadRecordHelper.resetMediaItem(appSubDatabase, bookId, jumpPageNo);

                            return;
                        }

                        DownloadRecordHelper.markMediaItemWaiting(appSubDatabase, bookId, jumpPageNo);
                    }

                    if (downloadState.isDownloading()) {

                        DownloadBook book = downloadState.getCurrentBook();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    downloadState.downloadMedia(appDatabase, appSubDatabase, bookId, bookType, jumpPageNo);

                                } catch (SQLException e) {
                                    DownloadRecordHelper.resetMediaItem(appSubDatabase, bookId, jumpPageNo);

                                    ExceptionLogger.record(e);
                                }

                                return;
                            }
                        }
                    }

                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.downloadMedia(appDatabase, appSubDatabase, bookId, bookType, jumpPageNo));

                } catch (Exception e) {

                    try {

                        DownloadRecordHelper.resetMediaItem(appSubDatabase, bookId, jumpPageNo);

                    } catch (Exception ex) {

                    }

                    ExceptionLogger.record(e);

                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    public void downloadLink(final int bookId, final int bookType, final boolean isAuto, final int jumpPageNo, final int resId, final int viewerType) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {
                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    if (downloadState.isDownloading()) {

                        DownloadBook book = downloadState.getCurrentBook();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    downloadState.downloadLink(appSubDatabase, bookId, jumpPageNo, resId, viewerType);

                                } catch (Exception e) {
                                    ExceptionLogger.record(e);
                                }

                                return;
                            }
                        }
                    }

                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.downloadLink(appSubDatabase, bookId, jumpPageNo, resId, viewerType));

                } catch (Exception e) {
                    ExceptionLogger.record(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    public void downloadMediaList(final int bookId, final int bookType, final boolean isAuto, final ArrayList<Integer> mediaIds, final ArrayList<Integer> audioIds, final ArrayList<Integer> videoIds, final ArrayList<DownloadMediaLinkItem> itemList) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {

                    if (downloadState.isDownloading()) {

                        DownloadBook book = downloadState.getCurrentBook();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    downloadState.downloadMediaList(appSubDatabase, bookId, mediaIds, audioIds, videoIds, itemList);

                                } catch (Exception e) {
                                    ExceptionLogger.record(e);
                                }

                                return;
                            }
                        }
                    }

                    loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.downloadMediaList(appSubDatabase, bookId, mediaIds, audioIds, videoIds, itemList));

                } catch (Exception e) {
                    ExceptionLogger.record(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    public void downloadAttachment(final int bookId, final boolean isAuto, final int code) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {
                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                try {
                    if (NetworkUtil.isNetworkConnected()) {
                        DownloadRecordHelper.saveItemState(appSubDatabase, 4, bookId, code);

                        if (downloadState.isDownloading()) {

                            DownloadBook book = downloadState.getCurrentBook();

                            if (book != null) {
                                if (book.id == bookId) {

                                    try {

                                        downloadState.downloadAttachment(appSubDatabase, bookId, code);

                                    } catch (Exception e) {
                                        ExceptionLogger.record(e);
                                    }

                                    return;
                                }
                            }

                            loadBookWithAction(appDatabase, appSubDatabase, bookId, 0, isAuto, () -> downloadState.downloadAttachment(appSubDatabase, bookId, code));

                        } else {

                            loadBookWithAction(appDatabase, appSubDatabase, bookId, 0, isAuto, () -> downloadState.downloadAttachment(appSubDatabase, bookId, code));

                        }

                    } else {

                        DownloadRecordHelper.saveItemState(appSubDatabase, 5, bookId, code);

                    }

                } catch (Exception e) {
                    ExceptionLogger.record(e);

                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    private void loadBookWithAction(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase,
                                    int bookId, int bookType, boolean isAuto, d.a.d.a_2 postLoadRunnable) {

        stopDownload(appSubDatabase, 2);

        try {

            DownloadBook book = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, bookId, bookType, isAuto, false);

            bookCache.addBook(book, true);

            pageCache.clearPageInfo();

            if (postLoadRunnable != null) {
                postLoadRunnable.run();
            }

            downloadState.startDownload(appDatabase, appSubDatabase, book);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void openCurrentCompanyBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookId) {
        if (VVPApplication.instance.appInfo.companyId > 0) {
            openBook(appDatabase, appSubDatabase, bookId, VVPApplication.instance.appInfo.companyId);
        }
    }

    public synchronized void openBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookId, int bookType) {

        pageCache.resetState();

        openBookInternal(appDatabase, appSubDatabase, bookId, bookType, false);
    }

    private synchronized void openBookInternal(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookId, int bookType, boolean isAuto) {

        try {

            DownloadRecordHelper.saveOpenRecord(appSubDatabase, bookId, bookType);

            DownloadBook book = bookCache.removeBook(bookId);

            if (isAuto) {
                bookCache.removeAutoBook(bookId);
            }

            if (book != null) {

                boolean loadBook = false;

                DownloadBook book2 = downloadState.getCurrentBook();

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
            ExceptionLogger.record(e);
        }
    }

    private synchronized void stopAndLoadNext(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, boolean isAuto) {
        stopDownload(appSubDatabase, 1);

        // 自动模式下且 NetworkUtil.isMobileNetwork() 为真时不继续下一本
        if (!(isAuto && NetworkUtil.isMobileNetwork())) {
            startNextBook(appDatabase, appSubDatabase);
        }
    }

    private synchronized void loadNext(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase) {
        stopAndLoadNext(appDatabase, appSubDatabase, false);
    }

    public synchronized void startNextBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase) {
        bookCache.loadQueue(appSubDatabase);

        DownloadBook book = bookCache.getNextBook();

        if (book != null) {
            try {

                DownloadBook freshBook = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, book.id, book.type, book.isAuto, book.isUrgent);

                book.state = freshBook.state;
                book.detailState = freshBook.detailState;

                prepareBook(appDatabase, appSubDatabase, book);

            } catch (Exception e) {
                ExceptionLogger.record(e);
                openBook(appDatabase, appSubDatabase, book.id, book.companyId);
            }
        }
    }

    private void saveCurrentBookState(ViewerAccessor appSubDatabase,
                                      int bookId) {
        DownloadBook pBook = downloadState.getCurrentBook();

        if (pBook != null) {
            if (pBook.id != bookId) {
                stopDownload(appSubDatabase, 1);
            }

            try {

                DownloadRecordHelper.saveBook(appSubDatabase, pBook);

                DownloadRecordHelper.updateBookState(appSubDatabase, pBook.state, pBook.id, pBook.companyId);

            } catch (Exception e) {
                ExceptionLogger.record(e);
            }
        }
    }

    private synchronized void mergeBookFlags(DownloadBook book, DownloadBook currentBook) {
        if (book.isAuto) {
            currentBook.isAuto = true;
        }

        if (book.isUrgent) {
            bookCache.markUrgent(currentBook);
            currentBook.isUrgent = true;
        }
    }

    public synchronized void addBook(final BookshelfAccessor appDatabase, final ViewerAccessor appSubDatabase, final int bookId, final int bookType, final int code, final boolean isAuto, final boolean isPreload, final boolean isArrange) {
        try {

            DownloadBook book = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, bookId, bookType, isAuto, isPreload);

            DownloadBook currentBook = downloadState.getCurrentBook();

            book.isArrange = isArrange;

            if (currentBook != null) {

                currentBook.isArrange = isArrange;

                if (currentBook.id == bookId) {

                    mergeBookFlags(book, currentBook);

                    BookUpdateHelper.notifyBookChanged(currentBook);
                    return;
                }
            }

            requeueBook(appDatabase, appSubDatabase, book);

        } catch (Exception e) {
            ExceptionLogger.record(e);

            LoadingNotifier.notifyLoadFailed(bookId);

            openBook(appDatabase, appSubDatabase, bookId, code);
        }
    }

    public synchronized void updateBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {
        if (isQueued(book)) {
            if (book.state == 3) {
                if (BookTypeUtil.isPdfBook(book.type)) {
                    checkPdfBookUpdate(appDatabase, appSubDatabase, book);

                } else {
                    checkBookUpdate(appDatabase, appSubDatabase, book);

                }
            } else {
                loadDownloadedBook(appDatabase, appSubDatabase, book);
            }
        }
    }

    public synchronized void loadOfflineBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book, long timestamp) {
        if (isQueued(book)) {
            try {

                boolean isMedia = BookTypeUtil.isAudio(book.type) || BookTypeUtil.isVideo(book.type) || BookTypeUtil.isMultimedia(book.type);

                if (BookTypeUtil.isReadableBook(book.type)) {

                    BookDirectory directory = BookDao.getInstance().getDirectory(appSubDatabase, book.id);

                    BookDao.getInstance().saveDirectory(appSubDatabase, book, directory);

                    BookDao.getInstance().setReadTime(appSubDatabase, book.id, timestamp);

                    BookDao.getInstance().setReadState(appSubDatabase, book.id, 0);

                    if (BookTypeUtil.isPdfBook(book.type)) {
                        DownloadRecordHelper.setPdfLoadState(book.id, 10);
                    } else if (BookTypeUtil.isEpubBook(book.type)) {
                        DownloadRecordHelper.setEpubLoadState(book.id, 10);
                    }
                } else if (isMedia) {

                    PlaylistItem playListItem = BookDao.getInstance().getPlaylistItem(appSubDatabase, book.id, book.type);

                    BookDao.getInstance().savePlaylistItem(appSubDatabase, book.id, playListItem);

                    BookDao.getInstance().setMediaTime(appSubDatabase, book.id, timestamp);

                    BookDao.getInstance().setMediaState(appSubDatabase, book.id, 0);
                }

                if (isMedia) {
                    DownloadRecordHelper.saveMediaBook(appSubDatabase, book);

                } else if (BookTypeUtil.isPdfBook(book.type)) {
                    DownloadRecordHelper.savePdfBook(appSubDatabase, book);
                }

                downloadBook(appDatabase, appSubDatabase, book);

            } catch (Exception e) {
                ExceptionLogger.record(e);
                openBook(appDatabase, appSubDatabase, book.id, book.companyId);
            }
        }
    }

    public synchronized void addBooks(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, ArrayList<Book> book2List) {

        LinkedList<Integer> list = new LinkedList<>();

        for (Book book2 : book2List) {

            DownloadBook book = BookFactory.getInstance().createBook(appSubDatabase, appDatabase, book2.id, book2.type, true, false);

            if (book2.status != 3) {
                DownloadRecordHelper.saveBook(appSubDatabase, book);

                DownloadRecordHelper.updateBookState(appSubDatabase, book.state, book.id, book.companyId);

                bookCache.addBook(book, true);
            }

            list.push(book2.id);
        }

        // 判断当前书籍是否在操作
        boolean isExecute = true;

        DownloadBook currentBook = downloadState.getCurrentBook();

        if (currentBook != null) {
            isExecute = !list.contains(currentBook.id);
        }

        // 执行更新
        if (isExecute) {

            DownloadBook book = bookCache.getNextBook();

            prepareBook(appDatabase, appSubDatabase, book);
        }
    }

    public synchronized void removeBooks(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, ArrayList<Book> book2List, int configState) {
        LinkedList<Integer> list = new LinkedList<>();

        for (Book book2 : book2List) {

            bookCache.removeBook(book2.id);

            list.push(book2.id);
        }

        // 判断当前书籍是否在操作
        boolean isExecute = true;

        DownloadBook currentBook = downloadState.getCurrentBook();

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

                    int[] items = BookDao.getInstance().getLastPosition(appSubDatabase, bookId);
                    int pageIndex = items[0];
                    int mediaPosition = items[1];

                    if (downloadState.isDownloading()) {

                        DownloadBook book = downloadState.getCurrentBook();

                        if (book != null) {
                            if (book.id == bookId) {

                                try {

                                    downloadState.downloadPosition(appSubDatabase, pageIndex, mediaPosition);

                                } catch (Exception e) {
                                    ExceptionLogger.record(e);
                                }

                                return;
                            }
                        }

                        loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.downloadPosition(appSubDatabase, pageIndex, mediaPosition));

                    } else {

                        loadBookWithAction(appDatabase, appSubDatabase, bookId, bookType, isAuto, () -> downloadState.downloadPosition(appSubDatabase, pageIndex, mediaPosition));

                    }

                } catch (Exception e) {
                    ExceptionLogger.record(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    private synchronized boolean isQueued(DownloadBook book) {
        return bookCache.containsBook(book);
    }

    private synchronized void requeueBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {

        bookCache.removeBookEntry(book);

        bookCache.addBook(book, true);

        prepareBook(appDatabase, appSubDatabase, book);
    }

    private synchronized void loadDownloadedBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {

        if (BookTypeUtil.isPdfBook(book.type)) {
            DownloadRecordHelper.setPdfLoadState(book.id, 10);
        } else if (BookTypeUtil.isEpubBook(book.type)) {
            DownloadRecordHelper.setEpubLoadState(book.id, 10);
        }

        try {

            DownloadRecordHelper.saveBook(appSubDatabase, book);

            DownloadRecordHelper.updateBookState(appSubDatabase, book.state, book.id, book.companyId);

            if (BookTypeUtil.isAudio(book.type) ||
                    BookTypeUtil.isVideo(book.type) ||
                    BookTypeUtil.isMultimedia(book.type)) {

                DownloadRecordHelper.saveMediaBook(appSubDatabase, book);

            } else if (BookTypeUtil.isPdfBook(book.type)) {
                DownloadRecordHelper.savePdfBook(appSubDatabase, book);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        downloadBook(appDatabase, appSubDatabase, book);
    }

    private synchronized void checkBookUpdate(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {

        if (!BookUpdateHelper.checkUpdate(appDatabase, appSubDatabase, book.id, book.type)) {
            downloadBook(appDatabase, appSubDatabase, book);
        }

        BookUpdateHelper.notifyBookReady(book, BookDao.getInstance().isBookUpdated(appSubDatabase, book.id));
    }

    private synchronized void checkPdfBookUpdate(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {
        if (BookDao.getInstance().isBookFinished(appSubDatabase, book.id)) {

            bookCache.removeBook(book.id);

            BookUpdateHelper.notifyBookReady(book, true);

        } else {
            downloadBook(appDatabase, appSubDatabase, book);

            BookUpdateHelper.notifyBookReady(book, BookDao.getInstance().isBookUpdated(appSubDatabase, book.id));
        }
    }

    private synchronized void resetBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {
        try {

            DownloadRecordHelper.saveBook(appSubDatabase, book);

            if (BookTypeUtil.isPdfBook(book.type)) {
                DownloadRecordHelper.setPdfLoadState(book.id, 0);
            } else if (BookTypeUtil.isEpubBook(book.type)) {
                DownloadRecordHelper.setEpubLoadState(book.id, 0);
            }

            DownloadRecordHelper.updateBookState(appSubDatabase, book.state, book.id, book.companyId);

            BookInfoRequester.requestBookInfo(book);

        } catch (Exception e) {
            ExceptionLogger.record(e);

            LoadingNotifier.notifyLoadFailed(book.id);

            openBook(appDatabase, appSubDatabase, book.id, book.companyId);
        }
    }

    private synchronized void downloadBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {
        if (canDownload(book)) {

            saveCurrentBookState(appSubDatabase, book.id);

            try {

                startBookDownload(appDatabase, appSubDatabase, book);

                BookUpdateHelper.notifyBookReady(book, BookDao.getInstance().isBookUpdated(appSubDatabase, book.id));

            } catch (Exception e) {
                ExceptionLogger.record(e);
                openBook(appDatabase, appSubDatabase, book.id, book.companyId);
            }
        }
    }

    private void startBookDownload(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {

        stopDownload(appSubDatabase, 2);

        pageCache.clearPageInfo();

        downloadState.startDownload(appDatabase, appSubDatabase, book);
    }

    private synchronized void prepareBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {
        long timestamp;
        int version;

        if (BookTypeUtil.isReadableBook(book.type)) {
            timestamp = BookDao.getInstance().getReadTime(appSubDatabase, book.id);
            version = BookDao.getInstance().getReadState(appSubDatabase, book.id);
        } else {
            timestamp = BookDao.getInstance().getMediaTime(appSubDatabase, book.id);
            version = BookDao.getInstance().getMediaState(appSubDatabase, book.id);
        }

        if (timestamp > 0 && version != 1) {

            if (book.isAuto) {
                BookInfoRequester.requestBookUpdate(book, timestamp);
            } else {
                updateBook(appDatabase, appSubDatabase, book);
            }
        } else {
            reloadBook(appDatabase, appSubDatabase, book);
        }
    }

    private synchronized void stopDownload(ViewerAccessor appSubDatabase, int type) {
        DownloadBook book = downloadState.getCurrentBook();

        if (book != null) {
            if (BookTypeUtil.isAudio(book.type) ||
                    BookTypeUtil.isVideo(book.type) ||
                    BookTypeUtil.isMultimedia(book.type)) {

                try {

                    if (type == 2) {
                        DownloadRecordHelper.pauseMediaDownload(appSubDatabase, book.id);
                    } else {
                        DownloadRecordHelper.stopMediaDownload(appSubDatabase, book.id, book.type);
                    }

                } catch (Exception e) {
                    ExceptionLogger.record(e);
                }
            }
        }
        downloadState.stop();
    }

    public synchronized void resetQueue(ViewerAccessor appSubDatabase, boolean isDestroy) {

        try {

            if (isDestroy) {
                bookCache.saveQueue(appSubDatabase);

                DownloadBook book = downloadState.getCurrentBook();

                if (book != null) {
                    bookCache.keepBook(book);

                    pageCache.keepPages();
                }

            } else {
                bookCache.clearQueue();

                pageCache.clearCache();
            }

            bookCache.refreshState();

            stopDownload(appSubDatabase, isDestroy ? 2 : 1);

        } catch (Exception e) {
            ExceptionLogger.record(e);

        }
    }

    public synchronized boolean hasBook(int bookId) {
        return bookCache.containsBookId(bookId);
    }

    public synchronized boolean canDownload(DownloadBook book) {
        return bookCache.canStart(book);
    }

    public void sendJumpBroadcast(DownloadMediaLinkItem downloadMediaLinkItem, int resultCode, int bookType) {
        Intent intent = new Intent();

        if (BookTypeUtil.isPdfBook(bookType)) {

            if (resultCode == 1) {

                if (downloadMediaLinkItem.linkType == 5 ||
                        downloadMediaLinkItem.linkType == 4 ||
                        downloadMediaLinkItem.linkType == 6) {

                    intent.setAction("com.bravano.vvportal.viewer.download.img.jump.over");

                    intent.putExtra("jumpPageNo", downloadMediaLinkItem.pageNo);
                    intent.putExtra("jumpMediaId", downloadMediaLinkItem.mediaId);
                } else {

                    intent.setAction("com.bravano.vvportal.viewer.download.pdf.jump.over");

                    intent.putExtra("jumpPageNo", downloadMediaLinkItem.pageNo);
                }
            } else if (resultCode == 2) {

                if (downloadMediaLinkItem.linkType != 8) {

                    intent.setAction("com.bravano.vvportal.viewer.download.media.jump.over");

                    intent.putExtra("jumpLinkId", downloadMediaLinkItem.linkId);
                    intent.putExtra("jumpEventType", downloadMediaLinkItem.eventType);
                }
            }
        }

        BroadcastHelper.sendBroadcast(intent);
    }

    public synchronized void restartWithBook(int bookId) {
        ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

        try {

            bookCache.restoreQueue(appSubDatabase);

            bookCache.clearQueue();

            pageCache.clearCache();

            DownloadBook book = bookCache.removeBook(bookId);

            bookCache.refreshState();

            if (book != null) {
                bookCache.addBook(book, false);
            }

            DownloadBook currentBook = downloadState.getCurrentBook();

            if (currentBook != null && currentBook.id != bookId) {
                stopDownload(appSubDatabase, 1);
            }

        } catch (Exception e) {
            ExceptionLogger.record(e);

        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    public synchronized void resumeBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, int bookID) {
        if (bookID == -1) return;

        pageCache.clearCache();

        DownloadBook book = bookCache.findBook(bookID);

        if (book == null) {

            book = bookCache.findWaitingBook(bookID);

        }

        if (book != null) {

            book.isUrgent = false;

            if (!book.isAuto) {

                openBookInternal(appDatabase, appSubDatabase, bookID, book.companyId, true);

            }
        }
    }

    public synchronized void pauseBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {
        if (!NetworkUtil.isNetworkConnected()) {

            DownloadRecordHelper.pauseAll(appSubDatabase, true);

        } else {

            DownloadRecordHelper.pauseBook(appSubDatabase, book, true);

            bookCache.removeBook(book.id);

            loadNext(appDatabase, appSubDatabase);
        }
    }

    public synchronized void reloadBook(BookshelfAccessor appDatabase, ViewerAccessor appSubDatabase, DownloadBook book) {
        if (isQueued(book)) {
            resetBook(appDatabase, appSubDatabase, book);
        }
    }

    public void downloadPage(final int bookId, final int pageNo) {
        VVPApplication.instance.executor.execute(() -> {

            synchronized (getInstance()) {
                ViewerAccessor appSubDatabase = ViewerDbManager.getInstance().getAccessor();

                BookshelfAccessor appDatabase = BookshelfDbManager.getInstance().getAccessor();

                try {

                    DownloadRecordHelper.savePageRequest(appSubDatabase, bookId, pageNo);

                    if (downloadState.isDownloading()) {

                        DownloadBook book = downloadState.getCurrentBook();

                        if (book != null) {
                            if (book.id == bookId) {

                                downloadState.downloadPage(appDatabase, appSubDatabase, bookId, pageNo);
                            }
                        }
                    }

                } catch (Exception e) {
                    ExceptionLogger.record(e);

                } finally {
                    ViewerDbManager.getInstance().release();
                    BookshelfDbManager.getInstance().release();
                }
            }
        });
    }

}
