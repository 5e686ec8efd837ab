/*
 * Stores one book from an API response in the local database on a background executor, then
 * signals the change. onResult hands the body to a task that gets both database accessors and
 * parses the body into BookAttributes. When its flag is 1, the task saves the book, refreshes the
 * optional QrResult, sends an update notice for the stored type and id, and broadcasts that the
 * book was added. Both accessors are released in finally.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.QrResult;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.Map;
import java.util.concurrent.ExecutorService;

final class ShelfSyncListener implements ResultCallback {

    final int itemId;
    final int itemType;
    /**
     * May be null; then the task still saves, notifies and broadcasts but skips the detail query.
     */
    final QrResult target;

    ShelfSyncListener(QrResult target, int itemId, int itemType) {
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
                BookAttributes attr = ApiResponseParser.parseBookDetail(accessor, vAccessor, response, true);
                // Only a flag of 1 leads to any write or signal; any other value ends the task
                // with nothing changed.
                if (attr.flag == 1) {
                    BookItemFactory.getInstance().saveBookItem(accessor, vAccessor, attr.book);
                    if (result != null)
                        BookLoader.queryDetail(accessor, vAccessor, result);
                    BookLoader.notifyItemUpdated(type, id);
                    // The broadcast uses only the id, and it goes out after the save and the
                    // update notice.
                    BroadcastHelper.sendBookAddCollSuccess(id);
                }
            } catch (Exception e) {
                // Failures are logged and go no further, so no broadcast is sent for a failed
                // save.
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }
}
