/*
 * Runs account-related requests on the application's executor and turns their results into
 * broadcasts. Each background job takes a bookshelf accessor and calls ApiResponseParser. It then
 * sends a success intent with the returned code or, on any exception, logs it and sends a fail
 * intent with code 0, releasing the database manager in finally. Edit-info broadcasts carry the
 * mode under KEY_WORKER_FLAG and, for mode 50 only, the type under KEY_WORKER_DATA_2.
 * submitRetryTask hands off to RetryTask, whose paths end in these same edit-info broadcasts.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.io.Serializable;
import java.util.Map;

public class ResultBroadcaster {

    private static void broadcastLogoutSuccess(int paramType) {
        Intent intent = new Intent();
        intent.setAction("setting_logout_success");
        intent.putExtra("KEY_WORKER_DATA", paramType);
        BroadcastHelper.sendBroadcast(intent);
    }

    private static void broadcastLogoutFail(int msgCode) {
        Intent intent = new Intent();
        intent.setAction("setting_logout_fail");
        intent.putExtra("KEY_WORKER_DATA", msgCode);
        BroadcastHelper.sendBroadcast(intent);
    }

    // 修改账号 广播
    public static void broadcastEditInfoSuccess(Object data, int mode, int type) {
        Intent intent = new Intent();
        intent.setAction("edit_info_success");
        // The cast requires data to be Serializable; runSyncRequest passes the int result, which
        // is boxed to an Integer.
        intent.putExtra("KEY_WORKER_DATA", (Serializable) data);
        intent.putExtra("KEY_WORKER_FLAG", mode);
        // Mode 50 is the value RetryListener and RetryTask use, so only their broadcasts carry the
        // type.
        if (mode == 50) intent.putExtra("KEY_WORKER_DATA_2", type);
        BroadcastHelper.sendBroadcast(intent);
    }

    public static void broadcastEditInfoFail(int result, int mode, int type) {
        Intent intent = new Intent();
        intent.setAction("edit_info_fail");
        intent.putExtra("KEY_WORKER_ERROR_CODE", result);
        intent.putExtra("KEY_WORKER_FLAG", mode);
        if (mode == 50) intent.putExtra("KEY_WORKER_DATA_2", type);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Package-private entry used by RetryListener once saveUserInfo has returned a code and
     * parameter map.
     */
    static void runSyncRequest(final int mode, final String code, final int type, final Map<String, String> mapPost) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();
            try {
                final int result = ApiResponseParser.updateUserAndCache(localCacheConnection, code, mapPost);
                ResultBroadcaster.broadcastEditInfoSuccess(result, mode, type);
            } catch (Exception e) {
                ErrorLogger.log(e);
                broadcastEditInfoFail( 0, mode, type);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static void submitRetryTask(final int type, final Object data) {
        VVPApplication.instance.executor.execute(new RetryTask(type, data));
    }

    //退出账号
    public static void requestInBackground(final String pagePath, final Map<String, String> paramsMap) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor localCacheConnection = BookshelfDbManager.getInstance().getAccessor();
            try {
                // The returned code is sent unchanged as KEY_WORKER_DATA in the logout success
                // broadcast.
                final int re = ApiResponseParser.checkAndRefresh(localCacheConnection, pagePath, paramsMap);
                broadcastLogoutSuccess(re);
            } catch (Exception e) {
                ErrorLogger.log(e);
                broadcastLogoutFail( 0);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

}
