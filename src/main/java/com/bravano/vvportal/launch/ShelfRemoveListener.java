/*
 * Takes a server response and, on the executor, parses it as a series list into both the bookshelf
 * and viewer databases.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

final class ShelfRemoveListener implements ResultCallback {

    @Override
    public void onResult(final String response, Map<String, String> headers) {
        // Both accessors are taken before parsing and released in finally, even when the parser
        // throws.
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor vAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                ApiResponseParser.parseSeriesList(accessor, vAccessor, response);
            } catch (Exception e) {
                // Parse errors are only logged; nothing is reported to the UI.
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Request errors are ignored, so a failed request leaves both databases unchanged.
     */
    @Override
    public void onError(Throwable e) {

    }
}
