/*
 * Runs the parse step for four login-related server replies on the application executor and posts
 * each outcome to the default EventBus as its own event type. Every task borrows the bookshelf
 * database accessor, hands the body and headers to one ApiResponseParser method and posts the
 * returned code. Any exception is logged and reported as code 0. The finally block releases the
 * accessor whether parsing succeeds or throws.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.login.model.LoginCodeHolder;
import com.bravano.vvportal.login.model.LoginFlagHolder;
import com.bravano.vvportal.login.model.LoginQueryEvent;
import com.bravano.vvportal.login.model.LoginUpdateEvent;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginWorker {

    /**
     * v plays no part in parsing; it is copied into the LoginFlagHolder next to the code, on both
     * the success path and the failure path.
     */
    public static void postLoginResult(boolean v, String s, Map<String, String> h) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();

            try {
                int code = ApiResponseParser.parseUserResponse(myDb, s, h);
                EventBus.getDefault().post(new LoginFlagHolder(code, v));
            } catch (Exception e) {
                // Because failures post 0, subscribers cannot tell a thrown exception from a
                // parser that itself returned 0.
                ErrorLogger.log(e);
                EventBus.getDefault().post(new LoginFlagHolder(0, v));
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static void postVerifyResult(String s, Map<String, String> h) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();

            try {
                int code = ApiResponseParser.handleResult(myDb, s, h);
                EventBus.getDefault().post(new LoginCodeHolder(code));
            } catch (Exception e) {
                // Here the failure event is posted before the error is logged, unlike in the other
                // three methods; the order does not change the event that is sent.
                EventBus.getDefault().post(new LoginCodeHolder(0));
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Same pattern as above, using applyUserResult and reporting a LoginUpdateEvent.
     */
    public static void postUpdateResult(String s, Map<String, String> h) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();

            try {
                int code = ApiResponseParser.applyUserResult(myDb, s, h);
                EventBus.getDefault().post(new LoginUpdateEvent(code));
            } catch (Exception e) {
                ErrorLogger.log(e);
                EventBus.getDefault().post(new LoginUpdateEvent(0));
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Query replies go through processResponse and are reported as a LoginQueryEvent, with 0 on
     * failure.
     */
    public static void postQueryResult(String s, Map<String, String> h) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor myDb = BookshelfDbManager.getInstance().getAccessor();

            try {
                int code = ApiResponseParser.processResponse(myDb, s, h);
                EventBus.getDefault().post(new LoginQueryEvent(code));
            } catch (Exception e) {
                ErrorLogger.log(e);
                EventBus.getDefault().post(new LoginQueryEvent(0));
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}
