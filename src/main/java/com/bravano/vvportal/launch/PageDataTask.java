/*
 * Runnable that parses one page of channel data with the bookshelf and viewer accessors and
 * reports the outcome through the owning PageDataWorker. A result flag of 1 triggers a success
 * broadcast followed by a page-data update for pageNumber. Any other flag, or any exception, leads
 * to a failure broadcast with code 0.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util2.BroadcastHelper;

class PageDataTask implements Runnable {
    final PageDataWorker owner;
    final String request;
    final int pageId;
    final int pageNumber;
    final int pageSize;
    final String action;

    PageDataTask(PageDataWorker owner, String request, int pageId, int pageNumber, int pageSize, String action) {
        this.owner = owner;
        this.request = request;
        this.pageId = pageId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.action = action;
    }

    @Override
    public void run() {
        BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor wDb = ViewerDbManager.getInstance().getAccessor();

        try {
            // The first element of the parser's result is unboxed as an Integer; the trailing 0
            // and empty string are fixed arguments on this path.
            int resultFlag = (Integer) ApiResponseParser.parseChannelResponse(myDb, wDb, request, pageId, pageNumber, pageSize, 0, "").first;

            if (resultFlag == 1) {
                owner.broadcastSuccess(action);
                BroadcastHelper.sendUpdatePageData(pageNumber);

            } else {
                owner.broadcastFail(0, action);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
            owner.broadcastFail(0, action);
        } finally {
            // Both accessors are released here, bookshelf first, whichever path the try took.
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }
}
