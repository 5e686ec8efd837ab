/*
 * Stores a series from an API response in the local database on a background executor, then tells
 * the rest of the app about the change. onResult hands the body to a task that gets a bookshelf
 * accessor and a viewer accessor. The task parses the body into a SeriesItem, and when its
 * sortOrder is 1 it saves the series, refreshes the optional QrResult and sends an update notice
 * for the type and id given at construction.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.model.SeriesItem;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;
import java.util.concurrent.ExecutorService;

final class ShelfDataListener implements ResultCallback {

    /**
     * May be null; then the task still saves and notifies but skips the detail query.
     */
    final QrResult target;
    final int itemId;
    final int itemType;

    ShelfDataListener(QrResult target, int itemId, int itemType) {
        this.target = target;
        this.itemId = itemId;
        this.itemType = itemType;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onResult(final String response, Map<String, String> headers) {
        ExecutorService executorService = VVPApplication.instance.executor;
        // Copied into final locals so the task uses the values set when this listener was built.
        final QrResult result = this.target;
        final int id = this.itemId;
        final int type = this.itemType;
        executorService.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor vAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                SeriesItem s = ApiResponseParser.parseSeriesResult(accessor, vAccessor, response, true);
                // Only a sortOrder of 1 leads to any write; any other value leaves the database
                // and listeners untouched.
                if (s.sortOrder == 1) {
                    BookItemFactory.getInstance().saveSeriesItem(accessor, s.series, true);
                    // The detail query runs after the save and uses the same two accessors.
                    if (result != null)
                        BookLoader.queryDetail(accessor, vAccessor, result);
                    BookLoader.notifyItemUpdated(type, id);
                }
            } catch (Exception e) {
                // Parse and save failures are logged here and go no further, so the caller never
                // sees them.
                ErrorLogger.log(e);
            } finally {
                // Both managers are released on every path, including after an exception, in the
                // same order they were acquired.
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }
}
