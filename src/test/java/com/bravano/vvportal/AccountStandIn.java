package com.bravano.vvportal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.launch.UserSession;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Account tests' use of the API stand-in: start it, bootstrap the app (token + guest) and log in as the app does. */
public final class AccountStandIn {
    private AccountStandIn() {
    }

    public static ApiServer start() throws Exception {
        ApiServer server = new ApiServer(0, new File("stubs/server/store.json"));
        server.start();
        System.setProperty(ServerConfig.API_URL_PROPERTY, server.getApiUrl());
        return server;
    }

    public static void stop(ApiServer server) {
        System.clearProperty(ServerConfig.API_URL_PROPERTY);
        server.stop();
    }

    /** Idles the main looper until the condition holds (at most 60 s). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Idles the main looper for a while. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the local broadcasts with the given actions. */
    public static List<String> listen(String... actions) {
        final List<String> received = Collections.synchronizedList(new ArrayList<>());
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return received;
    }

    /**
     * Drops the app's shared database holders, so the next app instance opens its own database as a fresh
     * install does (the holders are static singletons that outlives the test's application).
     */
    public static void forgetDatabase() throws Exception {
        for (Class<?> holder : new Class<?>[]{BookshelfDbManager.class, ViewerDbManager.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Device token and guest member, as the start screen gets them on a fresh install. */
    public static void bootstrap() throws Exception {
        forgetDatabase();
        List<String> actions = listen("APP_INIT_TOKEN_SUCCESSa", "APP_INIT_MEMBER_SUCCESSa");
        AppInitHelper.startSignedRequest("a", 1, "a");
        assertTrue(await(() -> actions.contains("APP_INIT_TOKEN_SUCCESSa")));
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            AppInitHelper.loadCachedAppInfo(accessor, "a", "a", false);
        } finally {
            BookshelfDbManager.getInstance().release();
        }
        assertTrue(await(() -> actions.contains("APP_INIT_MEMBER_SUCCESSa")));
    }

    /** The log-in button's worker calls (AccountRequests.login, then UserSession.fetchAndPostLogin). */
    public static void logIn(final String account, final String password) throws Exception {
        final Member before = VVPApplication.instance.member;
        AccountRequests.login(account, password, "account-test", new ResultCallback() {
            @Override
            public void onResult(String response, Map<String, String> params) {
                UserSession.fetchAndPostLogin(params, response, account, password);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        assertTrue(await(() -> VVPApplication.instance.member != before && account.equals(VVPApplication.instance.member.account)));
        final int id = VVPApplication.instance.member.id;
        assertTrue(await(() -> {
            Member active = activeMember();
            return active != null && active.id == id;
        }));
    }

    /** The member AppDataDao keeps as logged in. */
    public static Member activeMember() {
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            return AppDataDao.getInstance().getMembers(accessor)[0];
        } finally {
            BookshelfDbManager.getInstance().release();
        }
    }

    /** Counts the member's rows with this id in a bookshelf database table (book_shelf, buy_record). */
    public static int memberRows(String table, int id) {
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            Cursor c = accessor.query(table, null, "member_id =? AND id =?",
                    new String[]{String.valueOf(VVPApplication.instance.member.id), String.valueOf(id)}, null, null, null);
            int rows = c.getCount();
            accessor.closeCursor(c);
            return rows;
        } finally {
            BookshelfDbManager.getInstance().release();
        }
    }
}
