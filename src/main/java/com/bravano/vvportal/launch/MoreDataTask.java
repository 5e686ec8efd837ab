/*
 * Runnable that parses a book-group response using both the bookshelf and viewer database
 * accessors. It broadcasts the parsed result through MoreBroadcaster, or a failure with code 0 if
 * parsing throws.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;

final class MoreDataTask implements Runnable {
    final String request;
    final String action;

    MoreDataTask(String request, String action) {
        this.request = request;
        this.action = action;
    }

    @Override
    public void run() {
        BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor wDb = ViewerDbManager.getInstance().getAccessor();

        // Both accessors are taken before the try. The finally block releases both, viewer first
        // and then bookshelf, on success and on any exception.
        try {
            MoreBroadcaster.sendSuccessBroadcast(ApiResponseParser.parseBookGroups(myDb, wDb, request), action);

        } catch (Exception e) {
            ErrorLogger.log(e);
            MoreBroadcaster.broadcastFail(0, action);
        }finally {
            ViewerDbManager.getInstance().release();
            BookshelfDbManager.getInstance().release();
        }
    }
}
