package com.bravano.vvportal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util2.BroadcastHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J1: device token, guest member and app config come from the server stand-in and are kept. */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {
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

    static String await(List<String> actions, String... wanted) throws InterruptedException {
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
    public void bootstrapStoresTokenGuestAndConfig() throws Exception {
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"APP_INIT_TOKEN_SUCCESS", "APP_INIT_MEMBER_SUCCESS", "APP_INIT_NET_FAIL",
                "APP_INIT_SERVER_FAIL", "app_get_app_info_success", "app_get_app_info_fail"}) {
            filter.addAction(a + "t");
        }
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);

        AppInitHelper.startSignedRequest("t", 1, "t");
        assertEquals("APP_INIT_TOKEN_SUCCESSt", await(actions, "APP_INIT_TOKEN_SUCCESSt", "APP_INIT_NET_FAILt", "APP_INIT_SERVER_FAILt"));
        assertNotNull(VVPApplication.instance.appInfo.token);

        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            assertFalse(AppInitHelper.loadCachedAppInfo(accessor, "t", "t", false));
        } finally {
            BookshelfDbManager.getInstance().release();
        }
        assertEquals("APP_INIT_MEMBER_SUCCESSt", await(actions, "APP_INIT_MEMBER_SUCCESSt", "APP_INIT_NET_FAILt", "APP_INIT_SERVER_FAILt"));
        assertNotNull(VVPApplication.instance.member);

        accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            assertTrue(AppInitHelper.loadCachedAppInfo(accessor, "t", "t", false));
        } finally {
            BookshelfDbManager.getInstance().release();
        }

        AppInitHelper.fetchRemoteInit(VVPApplication.instance.appInfo.token, "t");
        assertEquals("app_get_app_info_successt", await(actions, "app_get_app_info_successt", "app_get_app_info_failt"));
        assertTrue(AppPrefs.isAppEnable());
    }
}
