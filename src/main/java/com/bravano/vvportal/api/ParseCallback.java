/*
 * Parses a purchase-status response into the link list and map supplied at construction, holding a
 * bookshelf accessor only for the duration of the call.
 */
package com.bravano.vvportal.api;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.alert.AlertHelper;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ParseCallback implements ResultCallback {
    final ArrayList linkList;
    final HashMap linkMap;

    ParseCallback(ArrayList link, HashMap map) {
        this.linkList = link;
        this.linkMap = map;
    }

    @Override
    public void onResult(String result, Map<String, String> headers) {
        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            // A result of -11111 shows a parse-error alert on the current activity. Exceptions are
            // logged, and the accessor is released in finally either way.
            int r = ApiResponseParser.parseBuyStatus(bookshelfAccessor, result, null, false, linkList, linkMap, headers);
            if (r == -11111) {
                AlertHelper.showParseError(VVPApplication.instance.currentActivity);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            BookshelfDbManager.getInstance().release();
        }
    }

    /**
     * Errors are ignored; no alert or logging happens here.
     */
    @Override
    public void onError(Throwable e) {

    }
}
