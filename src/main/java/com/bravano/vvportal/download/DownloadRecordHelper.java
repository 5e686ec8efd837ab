package com.bravano.vvportal.download;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.model.Book2;

import java.util.ArrayList;

public class DownloadRecordHelper {

    private static int memberId() {
        return VVPApplication.instance.member != null ? VVPApplication.instance.member.id : 0;
    }

    public static void saveItemState(ViewerAccessor viewer, int state, int bookId, int itemId) {
        BookDao.getInstance().updateMediaState(viewer, state, bookId, itemId);
    }

    public static void resetMediaItem(ViewerAccessor viewer, int bookId, int lessonNo) {
        DownloadController.broadcastDownloadError(viewer, bookId, lessonNo);
    }

    public static void markMediaItemWaiting(ViewerAccessor viewer, int bookId, int lessonNo) {
        DownloadController.broadcastDownloadWait(viewer, bookId, lessonNo);
    }

    public static void saveOpenRecord(ViewerAccessor viewer, int bookId, int bookType) {
        if (BookDao.getInstance().hasNoPendingNonPdf(viewer, bookId)) {
            DownloadController.markDownloadComplete(viewer, bookId, memberId());
        } else {
            DownloadController.stopDownload(viewer, bookId, memberId());
        }
    }

    public static void saveBook(ViewerAccessor viewer, Book2 book) {
        DownloadController.markDownloading(viewer, book);
    }

    public static void updateBookState(ViewerAccessor viewer, int state, int bookId, int companyId) {
        BookDao.getInstance().updateDownloadPdfStatus(viewer, bookId, memberId(), state);
    }

    public static void updateBooksState(ArrayList<Book2> books, int state) {
        for (Book2 book : books) {
            book.state = state;
        }
    }

    public static void setPdfLoadState(int bookId, int percent) {
        DownloadController.postDownloadProgressEvent(bookId, percent);
    }

    public static void setEpubLoadState(int bookId, int percent) {
        DownloadController.postDownloadProgressEvent(bookId, percent);
    }

    public static void saveMediaBook(ViewerAccessor viewer, Book2 book) {
        DownloadController.removeDownloadIfNeeded(viewer, book);
    }

    public static void savePdfBook(ViewerAccessor viewer, Book2 book) {
        BookDao.getInstance().updateDownloadPdfProgress(viewer, book.bookId, memberId(), book.progress);
    }

    public static void pauseMediaDownload(ViewerAccessor viewer, int courseId) {
        DownloadController.markLessonWaiting(viewer, courseId);
    }

    public static void stopMediaDownload(ViewerAccessor viewer, int courseId, int type) {
        BookDao.getInstance().updateLessonStatusById(viewer, 2, courseId, 1);
    }

    public static void pauseAll(ViewerAccessor viewer, boolean notify) {
        BookDao.getInstance().markDownloadPdfPending(viewer);
    }

    public static void pauseBook(ViewerAccessor viewer, Book2 book, boolean notify) {
        saveOpenRecord(viewer, book.bookId, book.type);
    }

    public static void savePageRequest(ViewerAccessor viewer, int bookId, int pageNo) {
        BookDao.getInstance().updateDownloadPdfStatus(viewer, bookId, memberId(), 1);
    }
}
