/*
 * Stores the consumption records fetched for BookCatalog.queryPurchase. It parses them on the
 * application executor using type and an accessor that is released afterwards, and logs parse
 * failures.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.Map;

final class SaveCallback implements ResultCallback {
    final int type;

    SaveCallback(int i) {
        type = i;
    }

    @Override
    public void onResult(String result, Map<String, String> headers) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ApiResponseParser.parseRecordsResponse(accessor, result, type);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    @Override
    public void onError(Throwable e) {
    }
}
