package com.bravano.vvportal.download3;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.download2.PageLoadManager;
import com.bravano.vvportal.loading.LoadingHelper;
import com.bravano.vvportal.model.Book2;

public class BookRefresher {

    public static void refresh(Book2 book) {
        LoadingHelper.hide(book.bookId);
    }

    public static boolean refresh(BookshelfAccessor bookshelf, ViewerAccessor viewer, int startPage, int endPage, boolean reload) {
        synchronized (BookSyncManager.getInstance()) {
            PageLoadManager manager = PageLoadManager.getInstance();
            if (!manager.isLoading()) return false;
            manager.loadPageRange(viewer, startPage, endPage);
            if (reload) manager.loadIfIdle(bookshelf, viewer);
            return true;
        }
    }
}
