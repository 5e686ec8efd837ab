/*
 * Background job started by SearchResultBroadcaster.startSearch: it opens the bookshelf database,
 * gets keyword results from parseHotKeywords and broadcasts them, or broadcasts a failure with
 * error code 0 on any exception. The database is released in finally on both paths.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;

final class SearchKeywordTask implements Runnable {
    final String keyword;
    final int flag;
    final String searchTag;

    SearchKeywordTask(String keyword, int flag, String searchTag) {
        this.keyword = keyword;
        this.flag = flag;
        this.searchTag = searchTag;
    }

    @Override
    public void run() {
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            ArrayList<String> result = ApiResponseParser.parseHotKeywords(accessor, keyword);
            SearchResultBroadcaster.broadcastSuccess(flag, result, searchTag);
        } catch (Exception e) {
            ErrorLogger.log(e);
            SearchResultBroadcaster.broadcastFailure(0, flag, searchTag);
        } finally {
            BookshelfDbManager.getInstance().release();
        }
    }
}
