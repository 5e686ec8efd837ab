package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import cn.touchv.aXXjBG1.R;

/**
 * J29: promotion and distributor codes from a scanned QR text (the app has no scanner screen: the text is read as
 * QrCodeHelper.parseQrEntity reads a scan) show on "Me"'s promotion page and are sent with later orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    private static <T> T offMain(Callable<T> task) throws Exception {
        Future<T> future = VVPApplication.instance.executor.submit(task);
        assertTrue(AccountStandIn.await(future::isDone));
        return future.get();
    }

    @Test
    public void qrPromotionShowsOnMeAndIsAddedToOrders() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        String text = "vvportal://open?itemid=201?itemtype=1?c_id=C7?c_u_id=999?d_id=D3?start_time=2026-01-01"
                + "?end_time=2027-01-01?distributor_id=DS1?promotion_id=PR2";
        offMain(() -> QrCodeHelper.parseQrEntity(text, 0, true));

        BookStoreActivity store = StoreLauncher.openMe();
        StoreLauncher.clickText(store, "Promotion");
        TextView info = store.findViewById(R.id.tv_promo_info);
        String period = store.getString(R.string.store2_promo_info, "2026-01-01", "2027-01-01");
        assertTrue(AccountStandIn.await(() -> period.contentEquals(info.getText())));
        assertTrue(((ImageView) store.findViewById(R.id.iv_promo_qr)).getDrawable() != null);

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
        assertTrue(AccountStandIn.await(() -> !replies.isEmpty()));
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
