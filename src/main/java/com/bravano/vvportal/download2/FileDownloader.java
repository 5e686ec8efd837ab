/*
 * Streams HTTP responses for a book's files to disk, resuming from any partial .temp file and
 * renaming it to its final path once complete, while pushing progress into the shared
 * DownloadThread state. downloadFile fetches one byte range that spans several list parts, and
 * downloadChunks cuts that stream at each part's boundary, finishing each part through
 * completeChunk. downloadToFile fetches a single file, and saveStream writes it with progress
 * reporting chosen by fileType. fetchAuthKey instead posts a blocking Volley request when a cached
 * file is absent and hands the reply to ResultReporter. Once past their sync check, downloadFile
 * and downloadToFile record the bytes moved in a finally block, even on cancel or failure.
 */
package com.bravano.vvportal.download2;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.download.DownloadHelper;
import com.bravano.vvportal.download3.BookRefresher;
import com.bravano.vvportal.download3.DownloadProgressHelper;
import com.bravano.vvportal.download3.PageStateHolder;
import com.bravano.vvportal.download3.ResultReporter;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.HeaderRequest;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.statistic.DownloadStatistic;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.DownloadTask;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.CacheDirectories;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Keeps only progress counters itself; all task, book, retry and cancel data lives in the
 * DownloadThread passed in and is read and mutated throughout, so calls on one instance share
 * these counters.
 */
public class FileDownloader {

    private final DownloadThread state;

    /**
     * Bytes of a fileType 12 stream between media-size saves; set per downloadChunks call to
     * totalBytes / 36 and cleared by resetSession.
     */
    private long saveThreshold;
    private long bytesSinceSave = 0;

    /**
     * Per-file pairs for saveStream, one per fileType branch: a byte count, seeded with the bytes
     * already on disk, and the last fraction reported; resetCounters zeroes them all.
     */
    private long extraDone = 0L;
    private float extraProgress = 0f;

    private long fifteenBytes = 0L;
    private float fifteenProgress = 0f;

    private long oneBytes = 0L;
    private float oneProgress = 0f;

    /**
     * Save-step pairs: a step derived from a total, and the bytes since the last status save; a
     * save fires once the running count reaches the step.
     */
    private long otherSaveStep = 0L;
    private long otherBytes = 0L;

    private long type8Bytes = 0L;
    private float type8Progress = 0f;

    private long extraSaveStep = 0L;
    private long extraSaveBytes = 0L;

    private long pageSaveStep = 0L;
    private long pageSaveBytes = 0L;

    private long pageBytes = 0L;
    private float pageProgress = 0f;

    FileDownloader(DownloadThread state) {
        this.state = state;
    }

    // Makes the list entry at index the current part and opens its temp file at startOffset.
    private RandomAccessFile openTempFile(ArrayList<DownloadTask> fileList, int index, long startOffset) throws IOException {
        state.pendingItem = fileList.get(index);
        if (state.taskManager.currentIndex == 0) {
            state.retryState.errorCount++;
        }
        // retryState.reset() runs before the range values are set, so the values below are the
        // ones left for the new part.
        updateProgress();
        // endTime holds the part's full length and startTime the bytes it still needs; e.g. range
        // 0..999 resumed at offset 400 gives endTime 1000 and startTime 600.
        state.retryState.endTime = state.pendingItem.rangeEnd - state.pendingItem.rangeStart + 1;
        state.retryState.startTime = state.retryState.endTime - startOffset;
        // The part is written under path + .temp and only renamed to path by completeChunk, so a
        // partial part never sits at the final path.
        state.outputFile = new File(state.pendingItem.path + ".temp");
        return DownloadHelper.openRandomAccessFile(state.outputFile, startOffset);
    }

    private void updateProgress() {
        state.retryState.reset();
    }

    /**
     * Finishes one part: closes its file and renames temp to final path. It goes on to mark
     * progress and call downloadPageFile only for page numbers up to 3, for the book open in the
     * offline viewer, or when a refresh is pending; a false result calls failParse instead of
     * refreshing the book.
     */
    private void completeChunk(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor,
                               RandomAccessFile raf, DownloadTask task, File srcFile, BookFileItem bookFileItem) {
        try {
            raf.close();
            File target = new File(task.path);
            // A failed rename throws IOException, which the catch passes on unchanged.
            if (!srcFile.renameTo(target)) {
                throw new IOException("fail rename pdf file after download " + task.pageNumber);
            }
            if (task.pageNumber > 3 && (!VVPApplication.instance.offline || VVPApplication.instance.viewerBookId != state.book.bookId)
                    && !state.taskManager.needsRefresh) {
                return;
            }
            // rangeEnd + 1 is the byte count through the part's last byte; a part ending at 4999
            // reports 5000.
            DownloadProgressHelper.updateByBytesAlt(state.bookConfig, state.taskState, task.rangeEnd + 1);
            if (!state.downloadPageFile(bookshelfAccessor, viewerAccessor, state.book.userToken,
                    bookFileItem.bookId, bookFileItem.bookIdentifier, task.pageNumber)) {
                state.failParse();
                return;
            }
            BookRefresher.refresh(state.book);
        }
        catch (Throwable th) {
            // Rethrowing through rethrowUnchecked lets checked exceptions leave a method that
            // declares none.
            throw rethrowUnchecked(th);
        }
    }

    // Splits one response stream across the temp files of the listed parts, in order.
    private void downloadChunks(BookshelfAccessor db, ViewerAccessor viewerAccessor, BookFileItem item,
                                InputStream inputStream, long savedBytes, ArrayList<DownloadTask> fileList) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            int idx = 0;
            int taskCount = fileList.size();
            boolean track = false;
            // Only fileType 12 keeps a running offset and periodic media-size saves.
            if (item.fileType == 12) {
                track = true;
            }
            PageStateHolder taskState = state.taskState;
            // E.g. totalBytes 3,600,000 gives a save every 100,000 bytes; a total under 36 gives
            // 0, so every read saves.
            saveThreshold = taskState.totalBytes / 36L;
            bytesSinceSave = 0L;
            if (track) {
                // baseOffset starts at the bytes already on disk, so reported progress includes
                // resumed data.
                taskState.baseOffset = savedBytes;
            }
            RandomAccessFile raf = null;
            try {
                // The first part resumes at savedBytes, the length of its temp file and the offset
                // downloadFile asked the server for; each later part opens at 0.
                raf = openTempFile(fileList, idx, savedBytes);
                readLoop:
                while (true) {
                    count = inputStream.read(buffer);
                    if (count == -1) break;
                    state.taskState.downloadedBytes += count;
                    if (track) {
                        state.taskState.baseOffset += count;
                        bytesSinceSave += count;
                    }
                    state.retryState.count += count;
                    // Three cases compare the running retryState.count with startTime: the read
                    // ends inside the current part, exactly at its end, or past it.
                    if (state.retryState.startTime > state.retryState.count) {
                        raf.write(buffer, 0, count);
                        // Mid-part byte progress is pushed only for page numbers up to 3.
                        if (state.pendingItem.pageNumber <= 3) {
                            DownloadProgressHelper.updateByBytesAlt(state.bookConfig, state.taskState,
                                    state.taskState.pageOffset + state.taskState.baseOffset);
                        }
                    } else if (state.retryState.startTime == state.retryState.count) {
                        raf.write(buffer, 0, count);
                        completeChunk(db, viewerAccessor, raf, state.pendingItem, state.outputFile, item);
                        updateProgress();
                        ++idx;
                        // Once the last part is complete the method returns, and any further bytes
                        // in the stream are not read.
                        if (idx < taskCount) {
                            raf = openTempFile(fileList, idx, 0L);
                        } else {
                            return;
                        }
                    } else {
                        // The read crosses a boundary: the file pointer shows how much of the part
                        // is on disk, so remaining is what still fits; e.g. length 1000, pointer
                        // 900 and a 250-byte read write 100 here and leave 150.
                        long written = raf.getFilePointer();
                        long remaining = state.retryState.endTime - written;
                        raf.write(buffer, 0, (int) remaining);
                        completeChunk(db, viewerAccessor, raf, state.pendingItem, state.outputFile, item);
                        updateProgress();
                        long leftover = count - remaining;
                        long left = leftover;
                        // Spreads the leftover over the next parts, each opened at 0 so its
                        // startTime is its full length; the buffer offset remaining moves past
                        // bytes already written.
                        while (left != 0) {
                            ++idx;
                            if (idx >= taskCount) {
                                return;
                            }
                            raf = openTempFile(fileList, idx, 0L);
                            // A part no larger than the leftover is written whole and completed;
                            // if that uses up the leftover, the next part is opened and normal
                            // reading resumes.
                            if (state.retryState.startTime <= left) {
                                leftover = state.retryState.startTime;
                                raf.write(buffer, (int) remaining, (int) leftover);
                                completeChunk(db, viewerAccessor, raf, state.pendingItem, state.outputFile, item);
                                updateProgress();
                                remaining += leftover;
                                if ((left -= leftover) == 0) {
                                    ++idx;
                                    if (idx < taskCount) {
                                        raf = openTempFile(fileList, idx, 0L);
                                    } else {
                                        return;
                                    }
                                    break;
                                }
                            } else {
                                // Otherwise the leftover begins this part; count is raised by left
                                // so later reads compare correctly, and continue skips the save
                                // and cancel checks for this read.
                                raf.write(buffer, (int) remaining, (int) left);
                                state.retryState.count += left;
                                continue readLoop;
                            }
                        }
                    }
                    if (track && bytesSinceSave >= saveThreshold) {
                        DownloadProgressHelper.updateByMediaSize(viewerAccessor, state.book, state.taskState);
                        bytesSinceSave = 0L;
                    }
                    // Cancel or task change is checked after each read; returning leaves the open
                    // part's temp file for the finally to close, so a later downloadFile whose
                    // list starts with that part resumes from its length.
                    if (state.cancelled || state.taskManager.changed) {
                        return;
                    }
                }
            } finally {
                if (raf != null) {
                    raf.close();
                }
                // Runs whether the loop ends normally, on cancel or by exception.
                resetSession();
            }
        }
        catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Writes one file's stream into raf and then renames tempFile to targetFile; currentAmount is
     * the byte count already on disk and totalAmount the full expected size, both used to seed and
     * scale progress. A cancel or task change returns without renaming, so the temp file stays to
     * resume from.
     */
    private void saveStream(ViewerAccessor viewerAccessor, BookFileItem bookFileItem, InputStream inputStream,
                            RandomAccessFile raf, File tempFile, File targetFile, long currentAmount,
                            long totalAmount) throws IOException {
        boolean isPage;
        resetCounters();
        // The media branch is tested after types 15, 1 and 101 to 103, so it applies only to other
        // types that isDownloadable accepts.
        isPage = DownloadProgressHelper.isDownloadable(state.taskState, bookFileItem.fileType);
        if (bookFileItem.fileType == 15) {
            fifteenBytes = currentAmount;
        } else if (bookFileItem.fileType == 1) {
            state.taskState.fileTotalBytes = totalAmount;
            oneBytes = currentAmount;
        } else if (bookFileItem.fileType == 101 || bookFileItem.fileType == 102 || bookFileItem.fileType == 103) {
            extraDone = currentAmount;
            state.taskState.extraTotalBytes = totalAmount;
            state.taskState.extraDownloadedBytes = currentAmount;
            // E.g. extraTotalBytes 9,900,000 gives a status save every 100,000 bytes; totals below
            // 99 give a step of 0, so every read saves.
            extraSaveStep = (long) ((float) state.taskState.extraTotalBytes / 99.0F);
        } else if (isPage) {
            if (StatusChecks.isPageType(bookFileItem.fileType)) {
                // mediaDownloadedBytes is not reset here, so the resumed bytes add onto whatever
                // the shared state already holds.
                state.taskState.mediaDownloadedBytes += currentAmount;
                // Page types save about every 1% of mediaTotalBytes, other media types about every
                // 2%.
                pageSaveStep = (long) ((float) state.taskState.mediaTotalBytes / 100.0F);
                pageBytes = currentAmount;
                DownloadController.broadcastDownloadStart(viewerAccessor, bookFileItem.bookId, bookFileItem.pageNo);
            } else {
                otherSaveStep = (long) ((float) state.taskState.mediaTotalBytes / 50.0F);
                if (bookFileItem.fileType == 8) {
                    type8Bytes = currentAmount;
                    DownloadController.broadcastDownloadStatus(viewerAccessor, 1, bookFileItem.bookId, bookFileItem.fileId);
                }
            }
        }
        byte[] buffer = new byte[8192];
        int count;
        while (true) {
            count = inputStream.read(buffer);
            if (count == -1) {
                break;
            }
            raf.write(buffer, 0, count);
            state.taskState.fileBytes += count;
            if (state.cancelled || state.taskManager.changed) {
                return;
            }
            if (bookFileItem.fileType == 15) {
                fifteenBytes += count;
                // Each fraction is reported only when it rises more than 0.01 since the last
                // report; with totalAmount 1000 and nothing resumed, the first report comes after
                // 11 bytes (0.011).
                float progress = fifteenBytes / (float) totalAmount;
                if (progress - fifteenProgress > 0.01f) {
                    DownloadProgressHelper.updateByFraction(state.bookConfig, progress);
                    fifteenProgress = progress;
                }
            } else if (bookFileItem.fileType == 1) {
                oneBytes += count;
                float progress = oneBytes / (float) totalAmount;
                if (progress - oneProgress > 0.01f) {
                    DownloadProgressHelper.updateByBytes(state.bookConfig, state.taskState, oneBytes);
                    oneProgress = progress;
                }
            } else if (bookFileItem.fileType == 101 || bookFileItem.fileType == 102 || bookFileItem.fileType == 103) {
                float progress = (extraDone += count) / (float) totalAmount;
                if (progress - extraProgress > 0.01f) {
                    DownloadProgressHelper.updateByFractionAlt(state.bookConfig, progress);
                    extraProgress = progress;
                }
                // Both extraDone and taskState.extraDownloadedBytes grow by count; only the latter
                // lives in the shared state.
                long savedBytes = state.taskState.extraDownloadedBytes + count;
                state.taskState.extraDownloadedBytes = savedBytes;
                extraSaveBytes += count;
                if (extraSaveBytes >= extraSaveStep) {
                    DownloadProgressHelper.updateStatus(state.book, state.bookConfig, state.taskState, viewerAccessor, bookFileItem.fileType);
                    extraSaveBytes = 0L;
                }
            } else if (isPage) {
                state.taskState.mediaDownloadedBytes += count;
                int fileType = bookFileItem.fileType;
                if (StatusChecks.isPageType(fileType)) {
                    pageSaveBytes += count;
                    if (pageSaveBytes >= pageSaveStep) {
                        DownloadProgressHelper.updateStatus(state.book, state.bookConfig, state.taskState, viewerAccessor, bookFileItem.fileType);
                        pageSaveBytes = 0L;
                    }
                    pageBytes += count;
                    float progress = pageBytes / (float) totalAmount;
                    if (progress - pageProgress > 0.01f) {
                        DownloadController.broadcastDownloadProgress(viewerAccessor, bookFileItem.bookId, bookFileItem.pageNo, (int) (progress * 100.0f));
                        pageProgress = progress;
                    }
                } else {
                    otherBytes += count;
                    if (otherBytes >= otherSaveStep) {
                        DownloadProgressHelper.updateStatus(state.book, state.bookConfig, state.taskState, viewerAccessor, bookFileItem.fileType);
                        otherBytes = 0L;
                    }
                    if (bookFileItem.fileType == 8) {
                        type8Bytes += count;
                        // Video progress is scaled by the item's fileSize rather than by
                        // totalAmount.
                        float progress = type8Bytes / (float) bookFileItem.fileSize;
                        if (progress - type8Progress > 0.01f) {
                            DownloadController.broadcastVideoProgress(bookFileItem, 100.0f * progress);
                            type8Progress = progress;
                        }
                    }
                }
            }
        }
        // Reached only at end of stream, so only complete files reach the target path.
        if (!tempFile.renameTo(targetFile)) {
            throw new IOException("fail rename file  saveFile=" + targetFile.getAbsolutePath());
        }
        // Final reports set each group to 100%, even when the last rise stayed under the 0.01
        // step.
        if (bookFileItem.fileType == 15) {
            DownloadProgressHelper.updateByFraction(state.bookConfig, 1.0F);
        } else if (bookFileItem.fileType == 1) {
            DownloadProgressHelper.updateByBytes(state.bookConfig, state.taskState, totalAmount);
        } else if (bookFileItem.fileType == 101 || bookFileItem.fileType == 102 || bookFileItem.fileType == 103) {
            DownloadProgressHelper.updateByFractionAlt(state.bookConfig, 1.0F);
            DownloadProgressHelper.updateStatus(state.book, state.bookConfig, state.taskState, viewerAccessor, bookFileItem.fileType);
        } else if (isPage) {
            if (StatusChecks.isPageType(bookFileItem.fileType)) {
                DownloadProgressHelper.updateStatus(state.book, state.bookConfig, state.taskState, viewerAccessor, bookFileItem.fileType);
                DownloadController.broadcastDownloadProgress(viewerAccessor, bookFileItem.bookId, bookFileItem.pageNo, 100);
            } else {
                DownloadProgressHelper.updateStatus(state.book, state.bookConfig, state.taskState, viewerAccessor, bookFileItem.fileType);
                if (bookFileItem.fileType == 8) {
                    DownloadController.broadcastVideoProgress(bookFileItem, 100.0F);
                }
            }
        }
    }

    /**
     * Called at the start of saveStream so counters and steps from the previous file do not carry
     * into the next one.
     */
    private void resetCounters() {
        extraDone = 0L;
        extraProgress = 0.0F;
        fifteenBytes = 0L;
        fifteenProgress = 0.0F;
        oneBytes = 0L;
        oneProgress = 0.0F;
        otherSaveStep = 0L;
        otherBytes = 0L;
        type8Bytes = 0L;
        type8Progress = 0.0F;
        extraSaveStep = 0L;
        extraSaveBytes = 0L;
        pageSaveStep = 0L;
        pageSaveBytes = 0L;
        pageBytes = 0L;
        pageProgress = 0.0F;
    }

    private void resetSession() {
        bytesSinceSave = 0L;
        saveThreshold = 0L;
    }

    /**
     * Downloads startRange..endRange for the parts in fileList in one request, resuming after what
     * the first part's temp file already holds. A true syncIfAllowed hands off to syncDownloads
     * and returns before any network use or statistic.
     */
    public void downloadFile(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor,
                             URL url, long startRange, long endRange, BookFileItem item,
                             ArrayList<DownloadTask> fileList) throws IOException {
        if (ApiClient.syncIfAllowed(true)) {
            DownloadController.syncDownloads(viewerAccessor, true);
            return;
        }
        InputStream inStream = null;
        HttpURLConnection connection = null;
        state.checkNetwork();
        // downloadedBytes counts only this call's bytes, which the finally records.
        state.taskState.downloadedBytes = 0L;

        try {
            long requestedBytes;
            {
                File firstFile = new File(fileList.get(0).path);
                String tempPath = firstFile.getAbsolutePath() + ".temp";
                File tempFile = new File(tempPath);
                // requestedBytes is both the resume offset sent with the range and the offset
                // downloadChunks opens the first file at; the two must match or bytes would land
                // at wrong positions.
                requestedBytes = DownloadHelper.fileLength(tempFile);
                connection = DownloadHelper.openDownloadConnection(url, startRange, endRange, requestedBytes);
            }
            inStream = connection.getInputStream();
            if (state.cancelled || state.taskManager.changed) {
                return;
            }
            downloadChunks(bookshelfAccessor, viewerAccessor, item, inStream, requestedBytes, fileList);
        } finally {
            Book2 book = state.book;
            // Recorded on every exit past the sync check, cancel and exceptions included, with
            // fileId 0.
            DownloadStatistic.recordDownload(book.bookId, book.bookType, item.fileType, 0, state.taskState.downloadedBytes, book.sign);
            DownloadHelper.closeStreams(inStream, null, connection);
        }
    }

    /**
     * Requests an auth key only when the hashed cache file for item is absent, then passes the
     * reply text and request params to ResultReporter.report. Returns early on cancel, task change
     * or a taken sync.
     */
    public void fetchAuthKey(ViewerAccessor viewerAccessor, BookFileItem item)
            throws IOException, InterruptedException, ExecutionException, JSONException {
        File saveFile = CacheDirectories.getHashedBookFile(item.bookId, item.fileName);
        if (!saveFile.exists()) {
            if (state.cancelled || state.taskManager.changed) {
                return;
            }
            if (ApiClient.syncIfAllowed(true)) {
                DownloadController.syncDownloads(viewerAccessor, true);
                return;
            }
            state.checkNetwork();
            RequestFuture<String> future = RequestFuture.newFuture();
            String idsUrl = ServerConfig.getApiUrl() + "/data/getAuthKey";
            Book2 book = state.book;
            HashMap<String, String> body = RequestBuilder.buildOpenIdParams(String.valueOf(book.bookId), book.userToken, book.deviceId);
            HeaderRequest request = new HeaderRequest(Request.Method.POST, idsUrl, future, future, body);
            VVPApplication.instance.addToRequestQueue(request);
            // Blocks this thread until Volley delivers the response; a request error surfaces as
            // ExecutionException.
            String body2 = future.get();
            Book2 book2 = state.book;
            // The statistic records the reply's character length as its byte count.
            DownloadStatistic.recordDownload(book2.bookId, book2.bookType, item.fileType, 0, body2.length(), state.book.sign);
            ResultReporter.report(viewerAccessor, body2, body, state.bookConfig);
        }
    }

    /**
     * Downloads one file into saveFile + .temp, resuming at that temp file's length, and renames
     * it to saveFile through saveStream.
     */
    public void downloadToFile(ViewerAccessor viewerAccessor, URL url, long startRange, long endRange,
                               BookFileItem item, File saveFile) throws IOException {
        InputStream inStream = null;
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;

        if (ApiClient.syncIfAllowed(true)) {
            DownloadController.syncDownloads(viewerAccessor, true);
            return;
        }

        state.checkNetwork();
        state.taskState.fileBytes = 0L;

        try {
            String tempPath = saveFile.getAbsolutePath() + ".temp";
            File tempFile = new File(tempPath);
            long requestedBytes = DownloadHelper.fileLength(tempFile);
            connection = DownloadHelper.openDownloadConnection(url, startRange, endRange, requestedBytes);
            raf = DownloadHelper.openRandomAccessFile(tempFile, requestedBytes);
            // saveStream gets resumed plus response length as its total, e.g. 400 bytes on disk
            // and a 600-byte response give 1000.
            long responseBytes = connection.getContentLength();
            InputStream localStream = connection.getInputStream();
            inStream = localStream;
            if (state.cancelled || state.taskManager.changed) {
                return;
            }
            saveStream(viewerAccessor, item, localStream, raf, tempFile, saveFile,
                    requestedBytes, responseBytes + requestedBytes);
        } finally {
            Book2 book = state.book;
            // Recorded on every exit past the sync check, with this call's fileBytes and the
            // item's fileId.
            DownloadStatistic.recordDownload(book.bookId, book.bookType, item.fileType, item.fileId, state.taskState.fileBytes, book.sign);
            DownloadHelper.closeStreams(inStream, raf, connection);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The cast to a type variable is erased and never checked at runtime; callers infer T as
        // RuntimeException, which lets a checked Throwable past the compiler, and write throw
        // before the call so the branch visibly ends.
        throw (T) t;
    }


}
