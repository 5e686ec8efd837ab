package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.promo.db2.Distributor;
import com.bravano.vvportal.promo.db2.PromoInfo;
import com.bravano.vvportal.util2.BroadcastHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** J29: promotion and distributor codes from a scanned QR text are saved and sent with later orders. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends ServerTest {
    private static <T> T offMain(Callable<T> task) throws Exception {
        Future<T> future = VVPApplication.instance.executor.submit(task);
        for (int i = 0; i < 600 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return future.get();
    }

    private static boolean await(List<String> actions, String wanted) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (actions.contains(wanted)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void qrPromotionIsSavedAndAddedToOrders() throws Exception {
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_INIT_TOKEN_SUCCESSp");
        filter.addAction("APP_INIT_MEMBER_SUCCESSp");
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        AppInitHelper.startSignedRequest("p", 1, "p");
        assertTrue(await(actions, "APP_INIT_TOKEN_SUCCESSp"));
        BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
        try {
            AppInitHelper.loadCachedAppInfo(accessor, "p", "p", false);
        } finally {
            BookshelfDbManager.getInstance().release();
        }
        assertTrue(await(actions, "APP_INIT_MEMBER_SUCCESSp"));
        assertNotNull(VVPApplication.instance.member);

        String text = "vvportal://open?itemid=201?itemtype=1?c_id=C7?c_u_id=999?d_id=D3?start_time=2026-01-01"
                + "?end_time=2027-01-01?distributor_id=DS1?promotion_id=PR2";
        offMain(() -> QrCodeHelper.parseQrEntity(text, 0, true));

        PromoInfo promo = offMain(QrCodeHelper::loadPromotion);
        assertEquals("C7", promo.cId);
        assertEquals("D3", promo.dId);
        Distributor distributor = offMain(QrCodeHelper::loadDistributor);
        assertEquals("DS1", distributor.distributorId);
        assertEquals("PR2", distributor.promotionId);

        final List<String> replies = new ArrayList<>();
        offMain(() -> {
            ApiClient.createPayOrder(null, 1, 201, 1, -1, 0, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    replies.add("ok");
                }

                @Override
                public void onError(Throwable e) {
                    replies.add("error");
                }
            }, "", 0, false);
            return null;
        });
        for (int i = 0; i < 600 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ok", replies.get(0));
        JSONObject order = server.lastOrder();
        assertEquals(201, order.getInt("itemId"));
        assertEquals("C7", order.getString("c_id"));
        assertEquals("999", order.getString("c_u_id"));
        assertEquals("D3", order.getString("d_id"));
        assertEquals("DS1", order.getString("distributor_id"));
        assertEquals("PR2", order.getString("promotion_id"));
    }
}
