package com.bravano.vvportal.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.model.PeriodGoods;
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
import java.util.Map;

/** J25: an Alipay order is created on the server and stays unpaid; once the test marks it paid the app sees it bought. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    private static final int PAY_METHOD_ALIPAY = 1;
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

    private static Intent await(List<Intent> received, String... wanted) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : received) {
                for (String w : wanted) {
                    if (w.equals(intent.getAction())) return intent;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static int orderState(OrderInfo order) throws Exception {
        Pair<String, Map<String, String>> pair = ApiClient.prepareOrder(order).blockingGet();
        return ApiResponseParser.parsePrepareResult(pair.first, pair.second);
    }

    @Test
    public void alipayOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"APP_INIT_TOKEN_SUCCESSt", "APP_INIT_MEMBER_SUCCESSt", "APP_INIT_NET_FAILt", "APP_INIT_SERVER_FAILt",
                "PAY_BC_GET_ORDER_INFO_SUCCESS", "PAY_BC_GET_ORDER_INFO_FAIL", "PAY_BC_PAY_SUCCESS", "PAY_BC_PAY_FAIL", "PAY_BC_PAY_CONFIRM"}) {
            filter.addAction(a);
        }
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);

        AppInitHelper.startSignedRequest("t", 1, "t");
        assertEquals("APP_INIT_TOKEN_SUCCESSt", await(received, "APP_INIT_TOKEN_SUCCESSt", "APP_INIT_NET_FAILt", "APP_INIT_SERVER_FAILt").getAction());
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            AppInitHelper.loadCachedAppInfo(accessor, "t", "t", false);
        } finally {
            BookshelfDbManager.getInstance().release();
        }
        assertEquals("APP_INIT_MEMBER_SUCCESSt", await(received, "APP_INIT_MEMBER_SUCCESSt", "APP_INIT_NET_FAILt", "APP_INIT_SERVER_FAILt").getAction());
        assertNotNull(VVPApplication.instance.member);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PeriodGoods period = new PeriodGoods(2021, 202, 1, 1, 0, 0L, 9999999999L, 1, 0L, 0L, 0L);
        BookCatalog.startPayTask(activity.getSupportFragmentManager(), "epubdemo", PAY_METHOD_ALIPAY, 202, "A Short EPUB", 1,
                0, "A Short EPUB", period.id, period, null, null, null, null, 0, null, 0, false);
        Intent got = await(received, "PAY_BC_GET_ORDER_INFO_SUCCESS", "PAY_BC_GET_ORDER_INFO_FAIL");
        assertEquals("PAY_BC_GET_ORDER_INFO_SUCCESS", got.getAction());
        OrderInfo order = (OrderInfo) got.getSerializableExtra("KEY_PAY_ENTITY");
        assertTrue(order.orderNo.startsWith("VV"));

        BookCatalog.startAliPay(activity, order);
        assertEquals("PAY_BC_PAY_FAIL", await(received, "PAY_BC_PAY_SUCCESS", "PAY_BC_PAY_FAIL", "PAY_BC_PAY_CONFIRM").getAction());
        assertEquals(ApiServer.ORDER_UNPAID, orderState(order));

        assertTrue(server.markPaid(order.orderNo));
        assertEquals(1, orderState(order));
    }
}
