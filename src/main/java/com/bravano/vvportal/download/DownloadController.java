/*
 * Moves book and lesson downloads from one state to another. Each helper writes the new status or
 * progress through BookDao with a ViewerAccessor from the caller, then announces it by a local
 * broadcast Intent, an EventBus post, or both. The background variants run on the application
 * executor, get their own bookshelf and viewer accessors and release them in a finally block, so
 * an early return or an exception still releases them. Changes to the book list go to the
 * BookSyncManager singleton, and several background tasks lock that singleton so they run one
 * after another. The status codes are 1 start, 2 stop, 4 wait and 5 error, as in the switch of
 * broadcastDownloadStatus, and 3 is the value written on completion.
 */
package com.bravano.vvportal.download;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download.event.LessonDownloadOkEvent;
import com.bravano.vvportal.download.model.BookDownloadEvent;
import com.bravano.vvportal.download.model.DownloadTask;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.loading.result.BookOnlineEvent;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownloadController {

    /**
     * 刷新所有下载任务
     */
    public static void refreshDownloads() {
        // Runs setOnlineMode asynchronously with false, so the caller returns before the sync has
        // happened.
        syncAllInBackground(false);
    }

    /**
     * 发送下载进度事件 (进度最大为100)
     */
    public static void postDownloadProgressEvent(int goodsId, int percent) {
        // Only the upper bound is clamped: 130 becomes 100, while a negative percent is posted
        // unchanged. The leading 1 in BookOnlineEvent marks progress, while postDownloadStopEvent
        // uses 0.
        if (percent > 100)
            percent = 100;
        EventBus.getDefault().post(new BookOnlineEvent(1, goodsId, percent));
    }

    private static void saveTask(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book) {
        // Only goodsId is passed on, so no other Book2 field reaches BookSyncManager from here.
        BookSyncManager.getInstance().handleBookState(bookshelfAccessor, viewerAccessor, book.goodsId);
    }

    private static void saveTasks(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, ArrayList<Book2> listBooks) {
        // Without a logged-in member there is no member id to pass, so nothing is done.
        if (VVPApplication.instance.member == null)
            return;

        // saveTaskInBackground reaches this only with a non-empty series list, and the list goes
        // to removeBookList together with the current member id.
        BookSyncManager.getInstance().removeBookList(bookshelfAccessor, viewerAccessor, listBooks,
                VVPApplication.instance.member.id);
    }

    /**
     * 更新课件状态为等待下载
     */
    public static void markLessonWaiting(ViewerAccessor viewerAccessor, int courseId) {
        // Writes status 4, the waiting value, but sends no broadcast, unlike
        // broadcastDownloadWait.
        BookDao.getInstance().updateLessonStatusById(viewerAccessor, 4, courseId,
                1);
    }

    /**
     * 广播下载课件出错
     * 
     * @param courseId  课件id
     * @param lessonNum 课件内序号
     */
    public static void broadcastDownloadError(ViewerAccessor viewerAccessor, int courseId, int lessonNum) {
        // The database is updated before the broadcast, so a receiver that reloads the lesson
        // already reads status 5.
        BookDao.getInstance().updateLessonFileStatus(viewerAccessor, 5, courseId, lessonNum);
        // Lesson broadcasts carry KEY_PARAM_COURSE_ID and KEY_PARAM_LESSON_NO, not the KEY_BOOK_ID
        // and KEY_MEDIA_ID pair used by broadcastDownloadStatus.
        Intent intent = new Intent("lesson_download_error");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNum);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * 更新下载状态, 并发送广播
     * 
     * @param mediaStatus 下载状态
     * @param bookId      书籍id
     * @param mediaId     课件id
     */
    public static void broadcastDownloadStatus(ViewerAccessor viewerAccessor, int mediaStatus, int bookId, int mediaId) {

        // The state is written for every value, including values the switch below does not handle.
        BookDao.getInstance().updateMediaState(viewerAccessor, mediaStatus, bookId, mediaId);

        // Stays empty for statuses outside the switch, so the check below sends no broadcast for
        // them.
        String downloadBroadCastKey = "";
        switch (mediaStatus) {
            case 4:
                downloadBroadCastKey = "lesson_download_wait";
                break;
            case 1:
                downloadBroadCastKey = "lesson_download_start";
                break;
            case 2:
                downloadBroadCastKey = "lesson_download_stop";
                break;
            case 3:
                // Completion goes out only as an EventBus DownloadTask of (bookId, mediaId, -1,
                // null, true), and the method returns before any broadcast. finishVideoDownload
                // posts the same type with mediaId in the third position and false as the last
                // argument.
                EventBus.getDefault().post(new DownloadTask(bookId, mediaId, -1, null, true));
                return;
            case 5:
                downloadBroadCastKey = "lesson_download_error";
                break;
        }
        if (!TextUtils.isEmpty(downloadBroadCastKey)) {
            Intent intent = new Intent(downloadBroadCastKey);
            intent.putExtra("KEY_BOOK_ID", bookId);
            intent.putExtra("KEY_MEDIA_ID", mediaId);
            BroadcastHelper.sendBroadcast(intent);
        }
    }

    /**
     * 更新下载进度并发送广播
     *
     * @param bookId        bookID
     * @param downloadId    downloadId
     * @param view_progress 下载进度
     */
    public static void updateDownloadProgress(ViewerAccessor viewerAccessor, int type, int bookId, int downloadId, int view_progress) {
        // Type 3 is skipped entirely, so neither the database nor listeners see its progress here.
        // startDownloadIfAllowed and markDownloadWaiting skip the same type.
        if (type != 3) {
            // downloadId goes in the position where markDownloading and markDownloadComplete pass
            // seriesId.
            BookDao.getInstance().updateDownloadPdfProgress(viewerAccessor, bookId, downloadId, view_progress);
            broadcastDownloadEvent("download_update_progress", bookId, view_progress);
            // In BookDownloadEvent, code 3 marks progress, 1 start, 2 stop or error, and 4
            // completion.
            EventBus.getDefault().post(new BookDownloadEvent(3, bookId, view_progress));
        }
    }

    /**
     * 完成视频下载
     * 
     * @param bookId         book id
     * @param mediaId        media id
     * @param encryptPathDTO 视频加密对象
     */
    public static void finishVideoDownload(ViewerAccessor viewerAccessor, int bookId, int mediaId, EncryptMediaInfo encryptPathDTO) {
        // Status and then progress are written before the events are posted, so subscribers to
        // DownloadTask or LessonDownloadOkEvent find the lesson stored at 100.
        BookDao.getInstance().updateLessonFileStatus(viewerAccessor, 3, bookId, mediaId);
        BookDao.getInstance().updateLessonDownloadProgress(viewerAccessor, bookId, mediaId, 100);
        EventBus.getDefault().post(new DownloadTask(bookId, -1, mediaId, encryptPathDTO, false));
        EventBus.getDefault().post(new LessonDownloadOkEvent(bookId, mediaId));
    }

    /**
     * 进度为0时设置初始下载进度
     */
    public static void markDownloading(ViewerAccessor viewerAccessor, Book2 downloadingBook) {
        // Only an untouched book is changed. For example, progress 0 becomes 3 in memory and in
        // the database, while 40 is left alone. If the write fails, the error is printed and the
        // in-memory value stays 3.
        if (downloadingBook.progress == 0) {
            try {
                downloadingBook.progress = 3;
                BookDao.getInstance().updateDownloadPdfProgress(viewerAccessor, downloadingBook.bookId, downloadingBook.seriesId,
                        3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据书籍是否还有未完成的内容, 标记下载完成或停止下载
     *
     * @param isMainPdf 有未完成内容时是否停止下载
     */
    public static void resumeDownload(ViewerAccessor viewerAccessor, Book2 downloadingBook, boolean isMainPdf) {
        // Asks the database whether any non-PDF content is still pending, then leaves the decision
        // to applyDownloadState.
        boolean noPending = BookDao.getInstance().hasNoPendingNonPdf(viewerAccessor, downloadingBook.bookId);
        applyDownloadState(viewerAccessor, downloadingBook, isMainPdf, noPending);
    }

    /**
     * 根据是否有未完成的非PDF内容，设置下载完成或停止下载
     * 
     * @param noPending true=无未完成任务, 标记完成; false=有未完成任务, 停止下载
     */
    private static void applyDownloadState(ViewerAccessor viewerAccessor, Book2 downloadingBook, boolean isMainPdf, boolean noPending) {
        if (noPending) {
            // With nothing pending, the in-memory book is set to status 3 and progress 100 before
            // markDownloadComplete updates the database and notifies listeners.
            downloadingBook.status = 3;
            downloadingBook.progress = 100;
            markDownloadComplete(viewerAccessor, downloadingBook.bookId, downloadingBook.seriesId);
        } else if (isMainPdf) {
            // When content is pending and isMainPdf is false, nothing happens. stopDownload runs
            // the pending query again and acts only if it still reports pending content.
            stopDownload(viewerAccessor, downloadingBook.bookId, downloadingBook.seriesId);
        }
    }

    /**
     * 设置在线模式
     *
     * @param isOnline  是否在线
     */
    public static void syncDownloads(ViewerAccessor viewerAccessor, boolean isOnline) {
        // Same call as syncAllInBackground, but it runs on the caller's thread with the caller's
        // accessor.
        BookSyncManager.getInstance().setOnlineMode(viewerAccessor, isOnline);
    }

    /**
     * 如果有网络连接则开始下载, 否则提示网络连接失败
     * 
     * @param itemKey item Key
     */
    public static void startDownloadOrWarn(ItemKey itemKey) {
        // Without a connection no task is queued, and a short toast is shown with the application
        // instance as context.
        if (ApiClient.isNetworkAvailable()) {
            // itemKey.owner goes to processDownloadTask, which uses its goods type to tell a
            // single book from a series.
            processDownloadTask(itemKey.owner);
        } else {
            Toast.makeText(VVPApplication.instance, R.string.sts_14022, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送广播, 当前下载进度
     * 
     * @param downloadInfo 下载对象
     * @param progress     当前进度
     */
    public static void broadcastVideoProgress(BookFileItem downloadInfo, float progress) {
        // Uses the same action as broadcastDownloadProgress but carries KEY_BOOK_ID, KEY_MEDIA_ID
        // and a float progress, so a receiver has to check which extras are present.
        Intent intent = new Intent("lesson_download_update_progress");
        intent.putExtra("KEY_BOOK_ID", downloadInfo.bookId);
        intent.putExtra("KEY_MEDIA_ID", downloadInfo.mediaId);
        intent.putExtra("KEY_SINGLE_VIDEO_PROGRESS", progress);
        BroadcastHelper.sendBroadcast(intent);
    }

    /** 发送下载事件广播 */
    private static void broadcastDownloadEvent(String action, int bookId, int progress) {
        Intent intent = new Intent(action);
        // The book id is sent under KEY_DOWNLOAD_ID. Progress is 0 for every caller except
        // updateDownloadProgress.
        intent.putExtra("KEY_DOWNLOAD_ID", bookId);
        intent.putExtra("KEY_DOWNLOAD_PROGRESS", progress);
        BroadcastHelper.sendBroadcast(intent);
    }

    /** 打开数据库后更新书籍列表, 失败时改为移除 */
    private static void saveTasksInTransaction(ArrayList<Book2> listBooks) {
        // The accessors are taken before the member check, so the finally block releases them on
        // every path, including the early return.
        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
        try {
            if (VVPApplication.instance.member == null)
                return;

            BookSyncManager bookOnlineManager = BookSyncManager.getInstance();
            try {
                // On any exception the error is logged, and as a fallback the same list is removed
                // for the current member.
                bookOnlineManager.updateBookList(bookshelfAccessor, viewerAccessor, listBooks);
            } catch (Exception e) {
                ErrorLogger.log(e);
                bookOnlineManager.removeBookList(bookshelfAccessor, viewerAccessor, listBooks,
                        VVPApplication.instance.member.id);
            }
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }

    /**
     * 延迟后停止列表中下载中或等待中的书籍
     * 
     * @param seriesId    系列id
     * @param listBooks   下载列表
     */
    public static void resumeTasksAfterDelay(ArrayList<Book2> listBooks, int seriesId) {
        // Runs on the executor, so the 500 ms sleep does not block the caller.
        VVPApplication.instance.executor.execute(() -> {
            try {
                // An interrupt is only logged, and the loop below still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                for (Book2 book : listBooks) {
                    // Only books in start (1) or wait (4) state are stopped, each by its goodsId
                    // under the shared seriesId. An exception ends the loop and leaves the later
                    // books as they were.
                    if (book.status == 1 || book.status == 4) {
                        stopDownload(viewerAccessor, book.goodsId, seriesId);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /** 在后台线程同步所有书籍 */
    public static void syncAllInBackground(boolean isLoading) {
        VVPApplication.instance.executor.execute(() -> {
            // The accessor is released in finally even if setOnlineMode throws.
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookSyncManager.getInstance()
                        .setOnlineMode(viewerAccessor, isLoading);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /** 在后台线程保存单本书下载任务 */
    public static void saveSingleTask(Book2 book) {
        VVPApplication.instance.executor.execute(() -> {
            // Locking the BookSyncManager singleton makes this task run one at a time with
            // saveTaskInBackground and processDownloadTask, which lock the same object.
            synchronized (BookSyncManager.getInstance()) {
                BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                try {
                    saveTask(bookshelfAccessor, viewerAccessor, book);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /** 符合类型的书籍将其课件标记为待下载 */
    public static void removeDownloadIfNeeded(ViewerAccessor viewerAccessor, Book2 bookOnline) {
        try {
            // Only book types accepted by isType4, isType13 or isType10 have their lessons marked
            // pending. Other types are left unchanged, and failures are only printed.
            if (StatusChecks.isType4(bookOnline.bookType) || StatusChecks.isType13(bookOnline.bookType)
                    || StatusChecks.isType10(bookOnline.bookType))
                BookDao.getInstance().markLessonsPending(viewerAccessor, bookOnline.bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 发送广播, 课件开始下载 */
    public static void broadcastDownloadStart(ViewerAccessor viewerAccessor, int courseId, int lessonNum) {
        // Status 1 is written first, then the start broadcast is sent.
        BookDao.getInstance().updateLessonFileStatus(viewerAccessor, 1, courseId, lessonNum);
        Intent intent = new Intent("lesson_download_start");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNum);
        BroadcastHelper.sendBroadcast(intent);
    }

    /** 书籍在同步列表中时标记开始下载 */
    public static void startDownloadIfAllowed(ViewerAccessor viewerAccessor, int downloadType, int bookId, int seriesId) {
        // Books that BookSyncManager does not hold are ignored, and so are type 3 downloads.
        if (BookSyncManager.getInstance().hasBook(bookId)) {
            if (downloadType != 3) {
                BookDao.getInstance().updateDownloadPdfStatus(viewerAccessor, bookId, seriesId, 1);
                // The broadcast and the EventBus post both carry progress 0.
                broadcastDownloadEvent("download_start", bookId, 0);
                EventBus.getDefault().post(new BookDownloadEvent(1, bookId, 0));
            }
        }
    }

    /** 发送下载停止事件 */
    public static void postDownloadStopEvent(int bookId, int percent) {
        // Same clamp as postDownloadProgressEvent. The leading 0 marks a stop rather than
        // progress.
        if (percent > 100)
            percent = 100;
        EventBus.getDefault().post(new BookOnlineEvent(0, bookId, percent));
    }

    /** 在后台线程同步单本书籍状态 */
    public static void syncBookInBackground(int bookId, int bookType, boolean isDownloading) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                // Returning here still runs the finally block, so both accessors are released.
                if (VVPApplication.instance.member == null)
                    return;

                // Passes false, true and isDownloading as the three trailing flags, where
                // syncBookProgress passes true, false, false.
                BookSyncManager
                        .getInstance()
                        .applyBookState(bookshelfAccessor, viewerAccessor, bookId, bookType, VVPApplication.instance.member.id, false, true, isDownloading);

            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /** 在后台线程保存下载任务 */
    public static void saveTaskInBackground(ItemKey itemKey) {
        VVPApplication.instance.executor.execute(() -> {
            // Takes the same lock as saveSingleTask and processDownloadTask.
            synchronized (BookSyncManager.getInstance()) {
                BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                try {
                    // isStateOne decides whether owner is a single Book2. Otherwise owner is cast
                    // to Series, and a failed cast is caught and logged like any other failure.
                    if (StatusChecks.isStateOne(itemKey)) {
                        saveTask(bookshelfAccessor, viewerAccessor, (Book2) itemKey.owner);
                    } else {
                        Series series = ((Series) itemKey.owner);
                        ArrayList<Book2> books = series.bookList;
                        // A series with an empty book list is skipped.
                        if (!books.isEmpty()) {
                            saveTasks(bookshelfAccessor, viewerAccessor, books);
                        }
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
     * 暂停或删除一个下载任务
     *
     * @param bookOnline 下载书籍
     */
    public static void pauseOrCancelDownload(ViewerAccessor viewerAccessor, Book2 bookOnline) {
        try {
            // A book without isCancel has its media marked pending, and a cancelled one has its
            // media states reset. Failures are only printed.
            if (!bookOnline.isCancel)
                BookDao.getInstance().markMediaPending(viewerAccessor, bookOnline.bookId);
            else
                BookDao.getInstance().resetMediaStates(viewerAccessor, bookOnline.bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 发送广播, 课件暂停下载 */
    public static void broadcastDownloadStop(ViewerAccessor viewerAccessor, int courseId, int lessonNum) {
        // Status 2 is written before the stop broadcast is sent.
        BookDao.getInstance().updateLessonFileStatus(viewerAccessor, 2, courseId, lessonNum);
        Intent intent = new Intent("lesson_download_stop");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNum);
        BroadcastHelper.sendBroadcast(intent);
    }

    /** 书籍在同步列表中时标记等待下载 */
    public static void markDownloadWaiting(ViewerAccessor viewerAccessor, int type, int bookId, int seriesId) {
        // Same guard as startDownloadIfAllowed, but only a broadcast is sent here and no EventBus
        // event.
        if (BookSyncManager.getInstance().hasBook(bookId)) {
            if (type != 3) {
                BookDao.getInstance().updateDownloadPdfStatus(viewerAccessor, bookId, seriesId, 4);
                broadcastDownloadEvent("download_wait", bookId, 0);
            }
        }
    }

    /** 发送下载错误事件 */
    public static void notifyDownloadError(int bookId) {
        broadcastDownloadEvent("download_error", bookId, 0);
        // Uses BookDownloadEvent code 2, as stopDownload does, so EventBus subscribers cannot tell
        // an error from a stop. Only the broadcast action differs.
        EventBus.getDefault().post(new BookDownloadEvent(2, bookId, 0));
    }

    /** 同步单本书籍状态 */
    private static void syncBookProgress(int bookId, int bookType) {
        // Runs on processDownloadTask's thread while that task holds the BookSyncManager lock. An
        // exception reaches that caller after both accessors are released.
        ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            if (VVPApplication.instance.member == null)
                return;

            BookSyncManager
                    .getInstance()
                    .applyBookState(bookshelfAccessor, viewerAccessor, bookId, bookType, VVPApplication.instance.member.id, true, false, false);

        } finally {
            ViewerDbManager.getInstance().release();
            BookshelfDbManager.getInstance().release();
        }
    }

    /** 发送广播, 课件开始等待 */
    public static void broadcastDownloadWait(ViewerAccessor viewerAccessor, int courseId, int lessonNum) {
        // Writes status 4, the same code markLessonWaiting writes without broadcasting, before the
        // wait broadcast.
        BookDao.getInstance().updateLessonFileStatus(viewerAccessor, 4, courseId, lessonNum);
        Intent intent = new Intent("lesson_download_wait");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNum);
        BroadcastHelper.sendBroadcast(intent);
    }

    /** 发送广播, 课件当前下载进度 */
    public static void broadcastDownloadProgress(ViewerAccessor viewerAccessor, int courseId, int lessonNum, int progress) {
        // Progress is stored first, then broadcast as the int extra KEY_PARAM_LESSON_PROGRESS.
        BookDao.getInstance().updateLessonDownloadProgress(viewerAccessor, courseId, lessonNum, progress);
        Intent intent = new Intent("lesson_download_update_progress");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNum);
        intent.putExtra("KEY_PARAM_LESSON_PROGRESS", progress);
        BroadcastHelper.sendBroadcast(intent);
    }

    /** 线程处理删除 */
    public static void deleteDownloadInBackground(int targetId) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                // Takes no BookSyncManager lock and opens no accessor. Failures are only printed.
                BookSyncManager.getInstance().removeBookById(targetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** 下载结束 */
    public static void markDownloadComplete(ViewerAccessor viewerAccessor, int bookId, int seriesId) {
        // Status 3 and progress 100 are both written, so the stored record reads complete whatever
        // progress was last saved.
        BookDao.getInstance().updateDownloadPdfStatus(viewerAccessor, bookId, seriesId, 3);
        BookDao.getInstance().updateDownloadPdfProgress(viewerAccessor, bookId, seriesId, 100);
        broadcastDownloadEvent("download_ok", bookId, 0);
        EventBus.getDefault().post(new BookDownloadEvent(4, bookId, 0));
    }

    /** 在后台线程处理单本书籍的下载任务 */
    public static void removeBookTasks(int bookId) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                // Calls resumeBook on the executor with accessors taken for this task and released
                // afterwards.
                BookSyncManager.getInstance().resumeBook(bookshelfAccessor, viewerAccessor, bookId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /** 停止下载 */
    public static void stopDownload(ViewerAccessor viewerAccessor, int bookId, int seriesId) {
        // Acts only while non-PDF content is still pending. When none is pending the call does
        // nothing.
        if (!BookDao.getInstance().hasNoPendingNonPdf(viewerAccessor, bookId)) {
            BookDao.getInstance().updateDownloadPdfStatus(viewerAccessor, bookId, seriesId, 2);
            // Status 2 is written, then the offline update runs, and then the broadcast and
            // EventBus code 2 go out.
            BookDao.getInstance().updateDownloadOffline(viewerAccessor, bookId, seriesId);
            broadcastDownloadEvent("download_stop", bookId, 0);
            EventBus.getDefault().post(new BookDownloadEvent(2, bookId, 0));
        }
    }

    /**
     * 重置课件状态
     * 
     * @param courseId   课件id
     * @param filesCount 课件中的文件数
     */
    public static void clearDownloadStatus(ViewerAccessor viewerAccessor, int courseId, int filesCount) {
        BookDao.getInstance().resetLessonStatus(viewerAccessor, courseId);
    }

    /** 在后台线程处理下载任务的状态更新 */
    public static void processDownloadTask(Goods goods) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                // The lock is held for the whole branch, including syncBookProgress or
                // saveTasksInTransaction, so the database work for one goods item finishes before
                // the next locked task starts.
                synchronized (BookSyncManager.getInstance()) {
                    if (StatusChecks.isTypeOne(goods.goodsType)) {
                        Book2 bookOnline = (Book2) goods;
                        // The book's permissions value is passed where syncBookProgress takes a
                        // book type.
                        syncBookProgress(goods.goodsId, bookOnline.permissions);
                    } else {
                        Series series = (Series) goods;
                        ArrayList<Book2> listBooks = series.bookList;
                        // A series flagged by isWithFlagOne, or one with an empty list, is not
                        // saved.
                        if (!StatusChecks.isWithFlagOne(series)) {
                            if (!listBooks.isEmpty()) {
                                saveTasksInTransaction(listBooks);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions, including failed casts and those from syncBookProgress, are printed
                // rather than sent to ErrorLogger.
                e.printStackTrace();
            }
        });
    }
}
