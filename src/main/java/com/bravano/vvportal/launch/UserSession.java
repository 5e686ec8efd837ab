/*
 * Handles the end of a login by parsing the profile on the application executor and posting the
 * outcome on the EventBus. It also provides the app-wide reactions to login and logout and checks
 * of the login page state. All the state checks return false when the application instance is
 * null. onLoginSuccess picks its broadcast from the viewerLoginPending flag and clears that flag
 * in both cases.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.model.holder.PlaceholderHolder;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.login.model.LoginIndexHolder;
import com.bravano.vvportal.login.model.LoginRecord;
import com.bravano.vvportal.multimedia.event.PlayerEvents;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserSession {

    private static void postLoginEvent(int code, String loginType, String account) {
        LoginRecord e = new LoginRecord(code);
        e.title = loginType;
        e.content = account;
        EventBus.getDefault().post(e);
    }

    private static void postLoginFail() {
        LoginIndexHolder e = new LoginIndexHolder(0);
        EventBus.getDefault().post(e);
    }

    /**
     * Profile parsing uses the bookshelf accessor and loginType. An exception is logged and
     * reported as a LoginIndexHolder with 0 instead of a LoginRecord.
     */
    public static void fetchAndPostLogin(final Map<String, String> map, final String loginType, final String account, final String reserved) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor bookshelf = BookshelfDbManager.getInstance().getAccessor();
            try {
                int code = ApiResponseParser.saveUserProfile(bookshelf, loginType, map);
                postLoginEvent(code, account, reserved);
            } catch (Exception e) {
                ErrorLogger.log(e);
                postLoginFail();
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    public static boolean isTypeThree() {
        return VVPApplication.instance != null && VVPApplication.instance.appInfo.loginPageState == 3;
    }

    /**
     * True only for states outside 1, 2 and 3, such as 0 or 4; a null instance gives false.
     */
    public static boolean isTypeOther() {
        return VVPApplication.instance != null && !(VVPApplication.instance.appInfo.loginPageState == 2 || VVPApplication.instance.appInfo.loginPageState == 3 || VVPApplication.instance.appInfo.loginPageState == 1);
    }

    public static boolean isTypeOne() {
        return VVPApplication.instance != null && VVPApplication.instance.appInfo.loginPageState == 1;
    }

    public static boolean isTypeTwo() {
        return VVPApplication.instance != null && VVPApplication.instance.appInfo.loginPageState == 2;
    }

    /**
     * A positive pendingDownloadId is first deleted in the background. If a viewer login was
     * pending, viewer_login_notify is sent, viewerLoginDone becomes true and a PlaceholderHolder
     * is posted. Otherwise global_login_notify is sent and viewerLoginDone is reset. A
     * PlayerEvents is posted in both cases.
     */
    public static void onLoginSuccess() {
        if (VVPApplication.instance != null) {
            Intent intent = new Intent();
            if (VVPApplication.instance.pendingDownloadId > 0) DownloadController.deleteDownloadInBackground(VVPApplication.instance.pendingDownloadId);
            if (VVPApplication.instance.viewerLoginPending) {
                intent.setAction("viewer_login_notify");
                VVPApplication.instance.viewerLoginDone = true;
                VVPApplication.instance.viewerLoginPending = false;
                EventBus.getDefault().post(new PlaceholderHolder());
            } else {
                intent.setAction("global_login_notify");
                VVPApplication.instance.viewerLoginDone = false;
                VVPApplication.instance.viewerLoginPending = false;
            }
            BroadcastHelper.sendBroadcast(intent);
            EventBus.getDefault().post(new PlayerEvents());
        }
    }

    /**
     * logout_success is broadcast even when the application instance is null; only the
     * pending-download cleanup depends on the instance.
     */
    public static void onLogout() {
        if (VVPApplication.instance != null) {
            if (VVPApplication.instance.pendingDownloadId > 0) DownloadController.deleteDownloadInBackground(VVPApplication.instance.pendingDownloadId);
        }
        BroadcastHelper.sendBroadcast(new Intent("logout_success"));
    }



}
