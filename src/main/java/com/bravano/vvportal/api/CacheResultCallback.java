/*
 * Handles an API response on the application executor: it opens the viewer and bookshelf database
 * accessors, asks ApiResponseParser for the first book id in the response, and records the
 * target's download through BookDao only when that id matches. Exceptions from parsing or the
 * update are logged, and both database managers are released in the finally block, so each
 * getAccessor is paired with a release.
 */
package com.bravano.vvportal.api;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;

import java.util.Map;

class CacheResultCallback implements ResultCallback {

    final BookDataLoader owner;
    final Book2 target;

    CacheResultCallback(BookDataLoader owner, Book2 target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onResult(final String response, final Map<String, String> params) {
        // The database work runs off the calling thread, so onResult returns before the parse or
        // update has happened.
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();

            try {
                long id = ApiResponseParser.fetchFirstBookId(bookshelfAccessor, response, params);
                // A response whose first id differs, e.g. 42 against a target of 17, leaves the
                // download record untouched.
                if (id == target.bookId) {
                    BookDao.getInstance().updateBookDownload(viewerAccessor, target);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    @Override
    public void onError(Throwable e) {
    }
}
