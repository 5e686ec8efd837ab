package com.bravano.vvportal.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.touchv.portal.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.launch.DialogHelper;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util2.BroadcastHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J30: the share URL comes from the server and copy-link puts it on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(0, new File("stubs/server/store.json"));
        server.start();
        System.setProperty(ServerConfig.API_URL_PROPERTY, server.getApiUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerConfig.API_URL_PROPERTY);
        server.stop();
    }

    private static String await(List<String> actions, String... wanted) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String action : actions) {
                for (String w : wanted) {
                    if (action.equals(w)) return action;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void copyLinkPutsServerShareUrlOnClipboard() throws Exception {
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"APP_INIT_TOKEN_SUCCESS", "APP_INIT_MEMBER_SUCCESS", "APP_INIT_NET_FAIL",
                "APP_INIT_SERVER_FAIL", "app_get_app_info_success", "app_get_app_info_fail"}) {
            filter.addAction(a + "s");
        }
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        AppInitHelper.startSignedRequest("s", 1, "s");
        assertEquals("APP_INIT_TOKEN_SUCCESSs", await(actions, "APP_INIT_TOKEN_SUCCESSs", "APP_INIT_NET_FAILs", "APP_INIT_SERVER_FAILs"));
        try {
            AppInitHelper.loadCachedAppInfo(BookshelfDbManager.getInstance().getAccessor(), "s", "s", false);
        } finally {
            BookshelfDbManager.getInstance().release();
        }
        assertEquals("APP_INIT_MEMBER_SUCCESSs", await(actions, "APP_INIT_MEMBER_SUCCESSs", "APP_INIT_NET_FAILs", "APP_INIT_SERVER_FAILs"));
        AppInitHelper.fetchRemoteInit(VVPApplication.instance.appInfo.token, "s");
        assertEquals("app_get_app_info_successs", await(actions, "app_get_app_info_successs", "app_get_app_info_fails"));
        String shareBase = VVPApplication.instance.appInfo.shareUrl;
        assertTrue(shareBase, shareBase.startsWith(server.getApiUrl().substring(0, server.getApiUrl().indexOf("/index.php"))));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogHelper.showShareDialogChecked(host.getSupportFragmentManager(), false, -1, -1, 202, "epubdemo", 1, 0,
                "A Short EPUB", "", "", 0, 0L, 1, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogFragment dialog = (ShareDialogFragment) host.getSupportFragmentManager().findFragmentByTag("FRAG_VVP_SHARE");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_share_copy_link).performClick();

        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 200 && !clipboard.hasPrimaryClip(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(clipboard.hasPrimaryClip());
        ClipData clip = clipboard.getPrimaryClip();
        String url = clip.getItemAt(0).getText().toString();
        assertTrue(url, !TextUtils.isEmpty(url) && url.startsWith(shareBase + "/item/") && url.endsWith("/202"));
    }
}
