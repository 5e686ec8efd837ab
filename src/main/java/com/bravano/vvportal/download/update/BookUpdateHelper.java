package com.bravano.vvportal.download.update;

import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.download.model.BookDownloadEvent;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.net.BookInfoRequester;
import com.bravano.vvportal.util.StatusChecks;

import org.greenrobot.eventbus.EventBus;

public class BookUpdateHelper {

    public static boolean checkUpdate(BookshelfAccessor bookshelf, ViewerAccessor viewer, int bookId, int bookType) {
        boolean media = StatusChecks.isType4(bookType) || StatusChecks.isType13(bookType) || StatusChecks.isType10(bookType);
        int status = media ? BookDao.getInstance().queryCourseUpdateStatus(viewer, bookId)
                : BookDao.getInstance().queryBookUpdateStatus(viewer, bookId);
        if (status != 1) return false;
        Book2 book = BookItemFactory.getInstance().getBook(bookshelf, viewer, bookId);
        if (book == null) return false;
        BookInfoRequester.requestBookInfo(book);
        return true;
    }

    public static void notifyBookReady(Book2 book, boolean complete) {
        EventBus.getDefault().post(new BookDownloadEvent(complete ? 4 : 1, book.bookId, book.progress));
    }

    public static void notifyBookChanged(Book2 book) {
        EventBus.getDefault().post(new BookDownloadEvent(3, book.bookId, book.progress));
    }
}
