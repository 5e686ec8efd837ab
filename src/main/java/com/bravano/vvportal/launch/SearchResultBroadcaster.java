/*
 * Runs searches on the application executor and reports them as local broadcasts whose action ends
 * with the caller's searchTag, so a receiver for one tag gets only results sent with that tag.
 * startSearch fetches keyword results through SearchKeywordTask; searchInBackground fetches a list
 * of books.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultBroadcaster {

    public static void startSearch(int flag, String keyword, String searchTag) {
        VVPApplication.instance.executor.execute(new SearchKeywordTask(keyword, flag, searchTag));
    }

    static void broadcastFailure(int errorCode, int flag, String searchTag) {
        Intent intent = new Intent();

        // Flag 90 picks the keyword actions, any other flag the search ones; flag 90 with tag
        // "home" gives "search_keyword_failhome".
        intent.setAction(flag == 90 ? "search_keyword_fail" + searchTag : "search_search_fail" + searchTag);
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intent.putExtra("KEY_WORKER_FLAG", flag);

        BroadcastHelper.sendBroadcast(intent);
    }

    static void broadcastSuccess(int flag, Object result, String searchTag) {
        Intent intent = new Intent();

        intent.setAction(flag == 90 ? "search_keyword_success" + searchTag : "search_search_success" + searchTag);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        // The result must be Serializable; both callers pass an ArrayList.
        intent.putExtra("KEY_WORKER_DATA", (Serializable) result);

        BroadcastHelper.sendBroadcast(intent);
    }

    public static void searchInBackground(int flag, String keyword, String searchTag) {
        VVPApplication.instance.executor.execute(() -> {
            // Both databases are opened before parsing and released in finally, the viewer one
            // first.
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();

            try {
                ArrayList<Book2> result = ApiResponseParser.parseBookList(accessor, viewerAccessor, keyword);
                broadcastSuccess(flag, result, searchTag);
            } catch (Exception e) {
                ErrorLogger.log(e);
                broadcastFailure(0, flag, searchTag);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}
