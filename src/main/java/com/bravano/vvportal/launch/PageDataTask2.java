/*
 * Background job that loads one page's channel data through ApiResponseParser using both the
 * bookshelf and viewer database accessors, then reports the outcome by broadcast. A first value of
 * 1 in the parser's result counts as success and sends both a success action and an item-list
 * update. Any other value, or any exception, sends the fail action instead. Both database managers
 * are released in finally, so each getAccessor call is matched by a release.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util2.BroadcastHelper;

final class PageDataTask2 implements Runnable {

    /**
     * The page identifier handed to the parser on each run.
     */
    final String pageId;

    PageDataTask2(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void run() {
        BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor apiConnection = ViewerDbManager.getInstance().getAccessor();

        try {
            // Only the result's first element is read, cast to Integer and compared with 1.
            if (((Integer) ApiResponseParser.parseChannelResponse(localCacheConnection, apiConnection
                    , pageId, 8, 5, 1524710833, 0, "").first).intValue() == 1) {
                BroadcastSender.sendAction("get_page_data_success");
                BroadcastHelper.sendUpdateItemList();
            } else {
                BroadcastSender.relayAction("get_page_data_fail");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            BroadcastSender.relayAction("get_page_data_fail");
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }
}
