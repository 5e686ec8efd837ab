/*
 * Downloads one file item of one book on its own thread, choosing a strategy from the book's type
 * and the item's fileType. run() clears the cancel flag, takes the shared BookSyncManager lock and
 * calls runTask. runTask opens the bookshelf and viewer accessors and calls processTask to fetch
 * the file, or a byte range of pages split from a large PDF. On success, saveResult records the
 * file in BookDao and finishItem queues it on the PageLoadManager singleton; failures go through
 * routeError. Between steps, the cancelled flag and taskManager.changed are checked so stale work
 * stops early, and retryState.errorCount carries the resume point for page-range downloads.
 */
package com.bravano.vvportal.download2;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.download.DownloadHelper;
import com.bravano.vvportal.download3.BookRefresher;
import com.bravano.vvportal.download3.DownloadProgressHelper;
import com.bravano.vvportal.download3.DownloadRecord;
import com.bravano.vvportal.download3.MediaDownloader;
import com.bravano.vvportal.download3.PageStateHolder;
import com.bravano.vvportal.download3.ResultReporter;
import com.bravano.vvportal.exception.ApiException;
import com.bravano.vvportal.loading.LoadingHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.pdf.PdfPageRenderer;
import com.bravano.vvportal.model.book.BigPdfMap;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.model.book.DownloadTask;
import com.bravano.vvportal.model.book.PageInfo;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.CacheDirectories;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;

public class DownloadThread extends Thread {

    /**
     * Process-wide manager shared by every download thread; its changed, ready and needsRefresh
     * flags, its currentIndex and its item lists steer the branches below.
     */
    public final PageLoadManager taskManager = PageLoadManager.getInstance();

    /**
     * Set by cancel() and cleared at the start of run(); checked before each download step and
     * after it, so a cancelled thread stops without saving results.
     */
    public boolean cancelled;

    public final PageStateHolder taskState;

    public final Book2 book;
    public final BookConfig bookConfig;
    public DownloadTask pendingItem;
    /**
     * errorCount holds the page position where downloadPages resumes; reset() runs at the end of
     * run(), so each run starts fresh.
     */
    public final LoadStats retryState = new LoadStats();

    private final DownloadRecord plan;
    public final BookFileItem item;
    /**
     * Compared with bookConfig.readMode in saveResult and with retryState.errorCount in
     * finishItem, and used as the errorCount value once no missing page remains.
     */
    public final int resumeIndex;
    /**
     * Both helpers are constructed with this thread; cancel() calls taskQueue.release().
     */
    private final FileDownloader fileFetcher = new FileDownloader(this);
    private final MediaDownloader taskQueue = new MediaDownloader(this);
    public File outputFile;

    /**
     * Created on first use in downloadPageFile; run() clears it afterwards, while cachedPath stays
     * computed for the life of the thread.
     */
    private PdfPageRenderer pdfSplitter;
    private String cachedPath;

    DownloadThread(Book2 book, BookConfig bookConfig, BookFileItem item, PageStateHolder param, DownloadRecord record, int wrapContent) {
        this.book = book;
        this.bookConfig = bookConfig;
        this.item = item;
        this.taskState = param;
        this.plan = record;
        this.resumeIndex = wrapContent;
    }

    /**
     * Downloads the whole file (offsets -1, -1) only when the target is not already on disk; a
     * null target is returned as is, with no download.
     */
    private File resolveDownloadTarget(ViewerAccessor access, URL url, BookFileItem fileItem, File saveFile) throws IOException {
        if (saveFile != null && !saveFile.exists()) {
            fileFetcher.downloadToFile(access, url, -1, -1, fileItem, saveFile);
        }
        return saveFile;
    }

    /**
     * Error handling depends on the book type: types 0 and 1 go to handleError, which may rethrow,
     * and types 4, 13 and 10 requeue the first pending item. Any exception raised here, including
     * a rethrow, is logged and answered with notifyLoadStart instead of loadIfIdle.
     */
    private void routeError(BookshelfAccessor shelfAccessor, ViewerAccessor viewAccessor, Exception e) {
        try {
            final ArrayList<BookFileItem> itemList = taskManager.getItems();
            final boolean isType = StatusChecks.isType4(book.bookType) || StatusChecks.isType13(book.bookType) || StatusChecks.isType10(book.bookType);

            if (StatusChecks.isZeroOrOne(book.bookType)) {
                handleError(viewAccessor, e, itemList);
            } else if (isType) {
                handleQueued(viewAccessor, itemList);
            }

            taskManager.loadIfIdle(shelfAccessor, viewAccessor);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            taskManager.notifyLoadStart(shelfAccessor, viewAccessor);
        }
    }

    /**
     * Looks for the first run of consecutive pages whose part file is missing, starting from the
     * retry point, and fetches that run as one byte range. Pages that already have a merged file
     * are skipped and do not end the run. The run ends at the first page whose part file exists,
     * or at the end of the list.
     */
    private void downloadPages(BookshelfAccessor bookshelfAccess, ViewerAccessor viewerAccess, URL pageUrl, BookFileItem item) throws IOException {
        if (isMissingArguments()) {
            throw new IOException("download pdf map arguments are null checkWifi the maps or list");
        } else {
            final int listSize = plan.getTargetList().size();

            // 提前重试起点，从最新的校验失败位置开始修复
            retryState.errorCount = retryState.errorCount == 0 ? 0 : retryState.errorCount - 1;

            // segmentStart stays -1 when no missing page is found; segmentEnd stays at listSize
            // when the missing run reaches the end of the list.
            int segmentStart = -1;
            int segmentEnd = listSize;
            boolean anchorFound = false;

            // errorCount is used here as a list index but is stored below as a page number, so a
            // stored page 5 makes the next scan begin at index 4.
            for (int i = retryState.errorCount; i < listSize; i++) {
                if (cancelled || taskManager.changed){
                    return;
                }
                final DownloadTask task = plan.getTargetList().get(i);
                final File targetPage = new File(task.filePath);

                // 优先检查合并后的最终文件
                final File mergeFile = CacheDirectories.getMergeFile(item.bookId, task.pageNum, item.fileName);
                if (mergeFile.exists()) continue;

                if (!targetPage.exists()) {
                    if (!anchorFound) {
                        segmentStart = i;               // 有效锚点位置
                        retryState.errorCount = task.pageNum;           // 记录实际页码
                        anchorFound = true;
                    }
                    continue;
                }
                // For pages that are already downloaded and numbered 1 to 3, the HD image is
                // rendered now. downloadPageFile returns at once if that image already exists.
                if (task.pageNum <= 3) {
                    downloadPageFile(bookshelfAccess, viewerAccess, book.bookUrl, item.bookId, item.fileName, task.pageNum);
                }
                if (anchorFound) {
                    segmentEnd = i;
                    break;
                }
            }

            // With nothing missing, errorCount becomes resumeIndex. finishItem queues a fileType
            // 12 item only in that case; while pages are still missing, errorCount holds a page
            // number instead.
            if (segmentStart == -1) {
                retryState.errorCount = resumeIndex;
                return;
            }
            // The page width of the first page in the range is exposed through the shared state
            // holder.
            taskState.pageWidth = plan.getTargetList().get(segmentStart).pageWidth;
            downloadPageRange(bookshelfAccess, viewerAccess, pageUrl, item, segmentStart, segmentEnd);
        }
    }

    /**
     * Fetches one contiguous byte span, from the startOffset of the first page to the endOffset of
     * the last page. Both offsets are looked up by pageNum in targetInfo.pageInfos. An empty
     * sublist returns without a request, and a missing PageInfo raises IOException.
     */
    private void downloadPageRange(BookshelfAccessor bookshelfAccess, ViewerAccessor viewerAccess, URL pageUrl, BookFileItem item, int start, int end) throws IOException {
        final ArrayList<DownloadTask> downloadList = LoadHelper.subList(plan.getTargetList(), start, end);
        if (downloadList.isEmpty()) {return;}
        final DownloadTask startPage = downloadList.get(0);
        final PageInfo targetStart = plan.getTargetInfo().pageInfos.get(startPage.pageNum);
        final DownloadTask endPage = downloadList.get(downloadList.size() - 1);
        final PageInfo targetEnd = plan.getTargetInfo().pageInfos.get(endPage.pageNum);

        if (targetStart == null || targetEnd == null) throw new IOException("download pdf map arguments are null checkWifi the maps");
        fileFetcher.downloadFile(bookshelfAccess, viewerAccess, pageUrl, targetStart.startOffset, targetEnd.endOffset, item, downloadList);
    }

    /**
     * Path used for type 1 books; the URL is built from the item's fileName and fileType.
     */
    private void downloadBook(ViewerAccessor viewerAccess) throws IOException, JSONException {
        downloadItem(viewerAccess, new URL(DownloadHelper.localFilePath(item.fileName, item.fileType)), item);
    }

    /**
     * Runs under the BookSyncManager instance lock and always ends in finishItem. For book types 0
     * and 12, fileTypes 13 and 14 are never marked here, and fileType 12 is marked only when
     * resumeIndex equals the config's readMode. Other fileTypes are marked in every case.
     */
    private void saveResult(ViewerAccessor itemAccess, BookFileItem item) {
        synchronized (BookSyncManager.getInstance()) {
            if (StatusChecks.isZeroOrType12(book.bookType)) {
                final boolean notImageArrayItem = item.fileType != 13 && item.fileType != 14;
                if (notImageArrayItem && (resumeIndex == bookConfig.readMode || item.fileType != 12)) {
                    if (item.fileType == 8) {
                        // fileType 8 items also broadcast status 3 for the book and lesson before
                        // being marked.
                        DownloadController.broadcastDownloadStatus(itemAccess, 3, item.bookId, item.lessonId);
                    }
                    BookDao.getInstance().markFileDownloaded(itemAccess, item);
                }
            } else if (StatusChecks.isType1(book.bookType)) {
                BookDao.getInstance().markFileDownloaded(itemAccess, item);
            } else if (StatusChecks.isType4(book.bookType) || StatusChecks.isType13(book.bookType) || StatusChecks.isType10(book.bookType)) {
                BookDao.getInstance().markFileDownloaded(itemAccess, item);
                if (StatusChecks.isType21To27(item.fileType)) {
                    // Video types 21 to 27 also finish the video download using the item's PDF
                    // map.
                    DownloadController.finishVideoDownload(itemAccess, item.bookId, item.pageIndex, item.getPdfMap());
                }
            }
            finishItem(itemAccess, item);
        }
    }

    /**
     * Only IOException, SQLException and JSONException are handled; anything else is rethrown to
     * routeError's catch. With currentIndex 0, the first item is requeued, except for the listed
     * fileTypes, which are rethrown. With currentIndex 2 or 1, the index resets to 0 and the
     * pending or cached list is cleared.
     */
    private void handleError(ViewerAccessor accessor, Exception e, ArrayList<BookFileItem> itemList) throws Exception {
        if (!(e instanceof IOException ||
                e instanceof SQLException ||
                e instanceof JSONException)) {
            throw e;
        } else {
            ErrorLogger.log(e);
            if (taskManager.currentIndex == 0) {
                if (!itemList.isEmpty()) {
                    final BookFileItem task = itemList.get(0);
                    final int fileType = task.fileType;
                    if (fileType == 1
                            || fileType == -1
                            || fileType == 11
                            || fileType == 15
                            || fileType == 12
                            || fileType == 16
                            || fileType == 17) {
                        throw e;
                    } else {
                        taskManager.addItem(task);
                        if (task.fileType == 8) {
                            // fileType 8 items broadcast status 5 with their pageIndex when
                            // requeued.
                            DownloadController.broadcastDownloadStatus(accessor, 5, task.bookId, task.pageIndex);
                        }
                    }
                }
            } else if (taskManager.currentIndex == 2) {
                taskManager.currentIndex = 0;
                if (taskManager.getPendingItems() != null) {
                    taskManager.clearPendingItems();
                }
            } else if (taskManager.currentIndex == 1) {
                taskManager.currentIndex = 0;
                if (taskManager.getCachedItems() != null) {
                    taskManager.clearCacheItems();
                }
            }
        }
    }

    /**
     * Picks the local path by book type and downloads the file when it is missing. For book types
     * outside these branches the hashed path is reported without any download. The result is
     * reported only if the thread is still live.
     */
    private void downloadItem(ViewerAccessor viewerAccess, URL pageUrl, BookFileItem item) throws IOException, JSONException {
        File localPath = CacheDirectories.getHashedBookFile(item.bookId, item.fileName);
        if (StatusChecks.isZeroOrType12(book.bookType)) {
            localPath = ensureSingleFile(viewerAccess, pageUrl, item, localPath);
        } else if (StatusChecks.isType1(book.bookType)) {
            // For type 1 books, the returned file is not kept; localPath is already the hashed
            // file.
            resolveDownloadTarget(viewerAccess, pageUrl, item, localPath);
        } else if (StatusChecks.isType4(book.bookType) || StatusChecks.isType13(book.bookType) || StatusChecks.isType10(book.bookType)) {
            localPath = ensureZipFile(viewerAccess, pageUrl, item, localPath);
        }

        if (!cancelled && !taskManager.changed) {
            ResultReporter.report(book, bookConfig, viewerAccess, item, localPath, taskManager.ready, resumeIndex, plan, taskState);
        }
    }

    /**
     * Requeues only the first item of the list. Video fileTypes broadcast a download error, and
     * fileType 18 signals a loading failure for the book.
     */
    private void handleQueued(ViewerAccessor viewerAccess, ArrayList<BookFileItem> items) {
        if (!items.isEmpty()) {
            final BookFileItem first = items.get(0);
            taskManager.addItem(first);
            final int fileType = first.fileType;
            if (StatusChecks.isType21To27(fileType)) {
                DownloadController.broadcastDownloadError(viewerAccess, first.bookId, first.pageIndex);
            } else if (StatusChecks.isType18(fileType)) {
                LoadingHelper.onDownloadFailed(book.bookId);
            }
        }
    }

    /**
     * The return value tells runTask whether to call loadIfIdle. It is true when cancelled and
     * after a normal download. It is false for media fileTypes 26 and 27, which are handed to
     * taskQueue and not saved here.
     */
    private boolean processTask(BookshelfAccessor access, ViewerAccessor viewerAccess) throws IOException, JSONException, ApiException {

        if (cancelled || taskManager.changed) {
            return true;
        } else {
            if (StatusChecks.isZeroOrType12(book.bookType)) {
                dispatch(access, viewerAccess);
            } else if (StatusChecks.isType1(book.bookType)) {
                downloadBook(viewerAccess);
            } else if (StatusChecks.isType4(book.bookType) || StatusChecks.isType13(book.bookType) || StatusChecks.isType10(book.bookType)) {
                if (item.fileType == 26 || item.fileType == 27) {
                    taskQueue.startDownload(access, viewerAccess, item);
                    return false;
                } else {
                    downloadItem(viewerAccess, new URL(DownloadHelper.localFilePath(item.fileName, item.fileType)), item);
                }
            }
            if (!cancelled && !taskManager.changed) {
                saveResult(viewerAccess, item);
            }
            return true;
        }
    }

    /**
     * fileTypes 20 and 25 use a path that keeps the file's extension instead of the hashed book
     * path.
     */
    private File ensureZipFile(ViewerAccessor itemAccess, URL pageUrl, BookFileItem item, File localPath) throws IOException {
        if (item.fileType == 20 || item.fileType == 25) {
            localPath = CacheDirectories.getFileWithSameExtension(item.bookId, item.fileName);
        }
        if (localPath != null && !localPath.exists()) {
            fileFetcher.downloadToFile(itemAccess, pageUrl, -1, -1, item, localPath);
        }
        return localPath;
    }

    /**
     * Handles book types 0 and 12 by fileType. Any throwable, including checked exceptions and the
     * IllegalStateException from failParse, is rethrown unchanged via sneakyThrow, so runTask's
     * catch blocks see the original type.
     */
    private void dispatch(BookshelfAccessor bookshelfAccess, ViewerAccessor viewerAccess) {
        try {
            URL pageUrl;

            // fileType 11 only fetches an auth key; no file is stored.
            if (item.fileType == 11) {
                fileFetcher.fetchAuthKey(viewerAccess, item);
                return;
            } else if (item.fileType == -1) {
                // fileType -1 resolves its name under the config's baseDir, then updates the
                // download progress status.
                pageUrl = new URL(DownloadHelper.localFilePath(this.bookConfig.baseDir + File.separator + item.fileName, item.fileType));
                downloadItem(viewerAccess, pageUrl, item);
                DownloadProgressHelper.updateStatus(book, bookConfig, taskState, viewerAccess, item.fileType);
                return;
            }
            pageUrl = new URL(DownloadHelper.localFilePath(item.fileName, item.fileType));
            // fileType 12 downloads the next missing range of pages of the big PDF.
            if (item.fileType == 12) {
                taskState.totalPages = plan.getTargetInfo().totalPages;
                downloadPages(bookshelfAccess, viewerAccess, pageUrl, item);
            } else if (item.fileType == 13) {
                // fileType 13 renders a single page only while the viewer shows this book or a
                // refresh is requested; otherwise nothing is fetched. A failed render ends in
                // failParse, and a refresh happens for pages 1 to 3.
                if ((VVPApplication.instance.viewerOpen && VVPApplication.instance.viewerBookId == book.bookId) || taskManager.needsRefresh) {
                    if (!downloadPageFile(bookshelfAccess, viewerAccess, book.bookUrl, item.bookId, item.fileName, item.pageIndex)) {
                        failParse();
                    } else {
                        BookDao.getInstance().markFileDownloaded(viewerAccess, item);
                        if (item.pageIndex <= 3) {
                            BookRefresher.refresh(book);
                        }
                    }
                }
            } else if (item.fileType == 14) {
                downloadPdfPage(bookshelfAccess, viewerAccess, pageUrl, item);
                if (!cancelled && !taskManager.changed) {
                    if (!downloadPageFile(bookshelfAccess, viewerAccess, book.bookUrl, item.bookId, item.fileName, item.pageIndex)) {
                        failParse();
                    }
                }
            } else {
                downloadItem(viewerAccess, pageUrl, item);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * pageIndex is 1-based, so page 1 reads list index 0. The range is requested only when neither
     * the merged file nor the part file exists, with start and end set to the same index.
     */
    private void downloadPdfPage(BookshelfAccessor bookshelfAccess, ViewerAccessor viewerAccess, URL pageUrl, BookFileItem item) throws IOException {
        if (isMissingArguments()) {
            throw new IOException("download pdf map arguments are null checkWifi the maps or list");
        }

        DownloadTask downloadTask = plan.getTargetList().get(item.pageIndex - 1);

        // 优先检查目标文件（合并后的输出文件）
        File mergeFile = CacheDirectories.getMergeFile(
                item.bookId,
                downloadTask.pageNum,
                item.fileName
        );

        // 检查临时文件（下载分片）
        File downloadFile = new File(downloadTask.filePath);

        // 当且仅当两个文件都不存在时才执行分段下载
        if (!mergeFile.exists() && !downloadFile.exists()) {
            downloadPageRange(bookshelfAccess, viewerAccess, pageUrl, item, item.pageIndex - 1, item.pageIndex - 1);
        }
    }

    /**
     * With currentIndex 0, finished items go to the main queue, and some fileTypes trigger viewer
     * broadcasts or jump intents. With another index, the item is taken off the pending list (2)
     * or cached list (1) for book types 0 and 1. For types 4, 13 and 10 it is moved from the
     * pending list into the queue.
     */
    private void finishItem(ViewerAccessor itemAccess, BookFileItem item) {
        if (taskManager.currentIndex == 0) {
            if (StatusChecks.isZeroOrType12(book.bookType)) {
                if (item.fileType != 12) {
                    taskManager.addItem(item);
                    if (item.fileType == 15) {
                        // fileType 15 notifies the viewer only if the viewer currently shows this
                        // book.
                        if (VVPApplication.instance.viewerOpen && VVPApplication.instance.viewerBookId == book.bookId) {
                            BroadcastHelper.sendBroadcast(new Intent("com.bravano.vvportal.viewer.download.big.zip.over"));
                        }
                    } else if (item.fileType == 13) {
                        // fileType 13 resumes the book's download unless the book status is 3,
                        // then sends a jump intent.
                        if (book.status != 3) {
                            DownloadController.resumeDownload(itemAccess, book, false);
                        }
                        BookSyncManager.getInstance().sendJumpIntent(item, 1, book.bookType);
                    } else if (item.pageIndex == 1 &&
                            (item.fileType == 4 ||
                                    item.fileType == 5)) {
                        BookSyncManager.getInstance().sendJumpIntent(item, 1, book.bookType);
                    }
                } else {
                    // A fileType 12 item is queued only after downloadPages found no missing page
                    // and set errorCount to resumeIndex.
                    if (retryState.errorCount != resumeIndex) {
                        return;
                    }
                    taskManager.addItem(item);
                }
            } else if (StatusChecks.isType1(book.bookType) || StatusChecks.isType4(book.bookType) || StatusChecks.isType13(book.bookType) || StatusChecks.isType10(book.bookType)) {
                taskManager.addItem(item);
            } else {
                StatusChecks.isType11(book.bookType);
            }
        } else if (StatusChecks.isZeroOrOne(book.bookType)) {
            if (taskManager.currentIndex == 2) {
                taskManager.getPendingItems().remove(item);
            } else if (taskManager.currentIndex == 1) {
                taskManager.getCachedItems().remove(item);
            }
            // The jump intent carries the current list index instead of the fixed 1 used in the
            // main-queue branch.
            BookSyncManager.getInstance().sendJumpIntent(item, taskManager.currentIndex, book.bookType);
        } else if (StatusChecks.isType4(book.bookType) || StatusChecks.isType13(book.bookType) || StatusChecks.isType10(book.bookType)) {
            taskManager.getPendingItems().remove(item);
            taskManager.addItem(item);
        } else {
            StatusChecks.isType11(book.bookType);
        }
    }

    /**
     * fileTypes 1 and 23 pick their own path and return it unchanged when it is null or already
     * exists. fileType -1 uses a baseDir-prefixed zip path, fileType 15 a zip path, and other
     * fileTypes keep the hashed path. A missing file is downloaded whole.
     */
    private File ensureSingleFile(ViewerAccessor itemAccess, URL pageUrl, BookFileItem item, File localPath) throws IOException {
        if (item.fileType == 1) {
            localPath = CacheDirectories.getZipFile(item.bookId, item.fileName);
            if (localPath == null || localPath.exists()) {
                return localPath;
            }
        } else if (item.fileType == 23) {
            localPath = CacheDirectories.getFileWithSameExtension(item.bookId, item.fileName);
            if (localPath == null || localPath.exists()) {
                return localPath;
            }
        } else {
            if (item.fileType == -1) {
                localPath = CacheDirectories.getZipFile(item.bookId, bookConfig.baseDir + "/" + item.fileName);
            } else if (item.fileType == 15) {
                localPath = CacheDirectories.getZipFile(item.bookId, item.fileName);
            }
            if (localPath.exists()) {
                return localPath;
            }
        }

        fileFetcher.downloadToFile(itemAccess, pageUrl, -1, -1, item, localPath);
        return localPath;
    }

    /**
     * Accessors are taken from both DB managers and released in finally whatever the outcome. An
     * ApiException restarts loading with notifyLoadStart; any other exception is logged and
     * routed.
     */
    private void runTask() {
        final BookshelfAccessor bookshelfAccess = BookshelfDbManager.getInstance().getAccessor();
        final ViewerAccessor viewerAccess = ViewerDbManager.getInstance().getAccessor();
        try {
            final boolean sendNotify = processTask(bookshelfAccess, viewerAccess);
            if (sendNotify) {
                taskManager.loadIfIdle(bookshelfAccess, viewerAccess);
            }
        } catch (ApiException e) {
            taskManager.notifyLoadStart(bookshelfAccess, viewerAccess);
        } catch (Exception e) {
            ErrorLogger.log(e);
            routeError(bookshelfAccess, viewerAccess, e);
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }

    /**
     * True only when target info, source info and target list are all null; a single null value
     * does not count as missing.
     */
    private boolean isMissingArguments() {
        BigPdfMap targetMap;
        BigPdfMap sourceMap;
        ArrayList<DownloadTask> downloadList;
        targetMap = plan.getTargetInfo();
        sourceMap = plan.getSourceInfo();
        downloadList = plan.getTargetList();
        return targetMap == null && sourceMap == null && downloadList == null;
    }

    /**
     * Always throws; inside dispatch the exception is rethrown as is to runTask.
     */
    public void failParse() {
        synchronized (BookSyncManager.getInstance()) {
            throw new IllegalStateException("fail parse pdf");
        }
    }

    /**
     * Saves the item, marks this thread cancelled, which also releases taskQueue, and then lets
     * the manager start the next load.
     */
    public void onSuccess(ViewerAccessor accessor, BookshelfAccessor bookshelfAccess, BookFileItem item) {
        synchronized (BookSyncManager.getInstance()) {
            saveResult(accessor, item);
            cancel();
            taskManager.loadIfIdle(bookshelfAccess, accessor);
        }
    }

    /**
     * Marks the thread cancelled before routing the error, so any later checks in this thread
     * stop.
     */
    public void onFailure(ViewerAccessor viewAccess, BookshelfAccessor bookshelfAccess, Exception exception) {
        synchronized (BookSyncManager.getInstance()) {
            exception.printStackTrace();
            cancel();
            routeError(bookshelfAccess, viewAccess, exception);
        }
    }

    /**
     * Renders the HD image of one 1-based page; pageIndex 3 reads index 2 of both the target and
     * source lists. It returns false when cancelled or when either task is null, and true without
     * work when the image already exists. Otherwise it returns the renderer's result.
     */
    boolean downloadPageFile(BookshelfAccessor bookshelfAccess, ViewerAccessor viewerAccess, String bookUrl, int bookId, String fileName, int pageIndex) throws IOException {
        synchronized (BookSyncManager.getInstance()) {
            if (cancelled || taskManager.changed) {return false;}

            File page = CacheDirectories.getHdImageFile(bookId, pageIndex);
            if (page.exists()) {return true;}

            DownloadTask target = plan.getTargetList().get(pageIndex - 1);
            DownloadTask source = plan.getSourceList().get(pageIndex - 1);
            if (target == null || source == null) return false;

            // The target task's file is the downloaded PDF part and the source task's file is the
            // JXR temp file. The source task's width and height are cast to int for the renderer.
            File sourcePdf = new File(target.filePath);
            File jxrTemp = new File(source.filePath);
            File cachePdf = CacheDirectories.getMergeFile(bookId, pageIndex, fileName);

            if (pdfSplitter == null) pdfSplitter = new PdfPageRenderer();
            // Computed once per thread from the config's book id and hash, and reused for every
            // page.
            if (cachedPath == null) cachedPath = CacheDirectories.getHashedBookFile(bookConfig.bookId, bookConfig.bookHash).getAbsolutePath();
            return pdfSplitter.loadPageFile(bookshelfAccess, viewerAccess, bookUrl,
                    bookId,
                    pageIndex,
                    jxrTemp,
                    (int) source.pageWidth,
                    (int) source.pageHeight,
                    sourcePdf,
                    cachePdf,
                    page,
                    cachedPath,
                    taskManager.ready, bookConfig.bookHash);
        }
    }

    /**
     * A task matches only when both books are non-null and equal and the items are equal.
     */
    public boolean isSameTask(Book2 book, BookFileItem item) {
        synchronized (BookSyncManager.getInstance()) {
            return book != null && this.book != null && book.equals(this.book) && item.equals(this.item);
        }
    }

    /**
     * Throws IllegalStateException when no network is available.
     */
    public void checkNetwork() {
        synchronized (BookSyncManager.getInstance()) {
            if (!ApiClient.isNetworkAvailable()) {
                throw new IllegalStateException("network error");
            }
        }
    }

    public boolean isPlayable() {
        synchronized (BookSyncManager.getInstance()) {
            return item != null && MediaDetail.isValidType(item.mediaType);

        }
    }

    public boolean isCancelled() {
        synchronized (BookSyncManager.getInstance()) {
            return cancelled;
        }
    }

    /**
     * Also releases taskQueue, so a media download in progress is stopped along with the page
     * work.
     */
    public void cancel() {
        synchronized (BookSyncManager.getInstance()) {
            cancelled = true;
            taskQueue.release();
        }
    }

    @Override
    public void run() {
        // Clears any cancel() made before start, so a reused instance runs again.
        cancelled = false;
        // Holding the manager's lock means at most one runTask runs at a time among threads that
        // share this lock.
        synchronized (BookSyncManager.getInstance().getLock()) {
            runTask();
        }
        // Cleanup runs after the lock is released; the renderer is dropped and the retry point
        // resets for the next run.
        pdfSplitter = null;
        retryState.reset();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
