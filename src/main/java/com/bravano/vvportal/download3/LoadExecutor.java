package com.bravano.vvportal.download3;

import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.download.DownloadHelper;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BigPdfMap;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.DownloadTask;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.CacheDirectories;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONException;

public class LoadExecutor {

    public static void execute(Book2 book, BookConfig config, ViewerAccessor viewer, PageStateHolder state) {
        BookDao dao = BookDao.getInstance();
        if (StatusChecks.isType4(book.type) || StatusChecks.isType13(book.type) || StatusChecks.isType10(book.type)) {
            state.totalSize = dao.sumCourseFileSize(viewer, book.bookId);
            state.extraBytes = dao.sumCourseDownloadedSize(viewer, book.bookId);
        } else {
            state.totalSize = dao.sumFileSize(viewer, book.bookId);
            state.extraBytes = dao.sumDownloadedFileSize(viewer, book.bookId);
        }
        state.partialBytes = 0;
        state.mediaTotalBytes = state.totalSize;
        state.mediaDownloadedBytes = state.extraBytes;
        state.fileSize = config != null ? Math.max(1, config.size) : 1;
    }

    public static void executeFull(Book2 book, BookConfig config, ViewerAccessor viewer, boolean ready, int pageCount,
                                   DownloadRecord record, PageStateHolder state) throws IOException, JSONException {
        if (config == null || !StatusChecks.isZeroOrType12(book.type)) return;
        BigPdfMap target = readMap(book.bookId, config.baseDir, config.bigPdfMapUrl, pageCount);
        BigPdfMap source = readMap(book.bookId, config.baseDir, config.bigAuthMapUrl, pageCount);
        record.setTargetInfo(target);
        record.setSourceInfo(source);
        if (target != null) {
            record.setTargetList(DownloadHelper.buildDownloadTasks(target.totalPages, book.bookId, config.mergeName, false, null, null, target));
        }
        if (source != null) {
            File authFile = CacheDirectories.getZipFile(book.bookId, config.bigZipUrl);
            record.setSourceList(DownloadHelper.buildDownloadTasks(source.totalPages, book.bookId, config.bigZipUrl, true, authFile, source, null));
        }
        state.totalPages = target != null ? target.totalPages : pageCount;
        state.totalUnits = Math.max(1, state.totalPages);
        state.doneUnits = 0;
        state.extraUnits = 0;
        state.bytesDone = 0;
        state.secondaryTotal = 0;
        state.totalBytes = target != null ? target.fileSize : 0;
        state.pageOffset = 0;
        state.baseOffset = 0;
        if (record.getTargetList() != null) {
            for (DownloadTask task : record.getTargetList()) {
                long length = task.rangeEnd - task.rangeStart + 1;
                if (new File(task.filePath).exists() || CacheDirectories.getHdImageFile(book.bookId, task.pageNum).exists()) {
                    state.doneUnits++;
                    state.bytesDone += length;
                } else {
                    state.secondaryTotal += length;
                }
            }
        }
        state.lastPercent = (int) (36.0f * state.doneUnits / state.totalUnits);
    }

    // the page map of a big file, fetched from the book's folder on the file host the first time
    private static BigPdfMap readMap(int bookId, String baseDir, String name, int pageCount) throws IOException, JSONException {
        if (name == null || name.isEmpty()) return null;
        File file = CacheDirectories.getHashedBookFile(bookId, name);
        if (!file.exists()) {
            try (InputStream in = new URL(DownloadHelper.localFilePath(baseDir + "/" + name, 0)).openStream()) {
                Files.copy(in, file.toPath());
            }
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return DownloadHelper.parseBigPdfMap(json, pageCount > 0 ? pageCount : Integer.MAX_VALUE);
    }
}
