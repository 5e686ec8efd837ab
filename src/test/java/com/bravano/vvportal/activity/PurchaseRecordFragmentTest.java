package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.data.DataFragment;
import com.bravano.vvportal.model.OrderGroup;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.util2.BroadcastHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.app.R;

/** J26: a paid order shows in the member's purchase records, with its price and validity, after the book's details load. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordFragmentTest extends ServerTest {
    private static List<Intent> collect(String action) {
        List<Intent> received = new ArrayList<>();
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paidOrderShowsInPurchaseRecords() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(new DataFragment(), "data").commitNow();

        // an Alipay order for the EPUB, which the test marks paid on the server; buying it again finds it bought
        List<Intent> payResults = collect("PAY_BC_GET_ORDER_INFO_SUCCESS");
        PeriodGoods period = new PeriodGoods(2021, 202, 1, 1, 0, 0L, 9999999999L, 0, 0L, 0L, 0L);
        BookCatalog.startPayTask(fm, "epubdemo", 1, 202, "A Short EPUB", 1, 0, "A Short EPUB", period.id, period,
                null, null, null, null, 0, null, 0, false);
        assertTrue(AccountStandIn.await(() -> !payResults.isEmpty()));
        OrderInfo order = (OrderInfo) payResults.get(0).getSerializableExtra("KEY_PAY_ENTITY");
        assertTrue(server.markPaid(order.orderNo));
        List<Intent> paid = collect("PAY_BC_PAY_SUCCESS");
        BookCatalog.startPayTask(fm, "epubdemo", 1, 202, "A Short EPUB", 1, 0, "A Short EPUB", period.id, period,
                null, null, null, null, 0, null, 0, false);
        assertTrue(AccountStandIn.await(() -> !paid.isEmpty()));

        // the personal page asks the data fragment for the records (they arrive from the server's consumption records)
        List<Intent> replies = collect("per_return_purchase");
        assertTrue(AccountStandIn.await(() -> {
            boolean got = !replies.isEmpty() && !((ArrayList<?>) replies.get(replies.size() - 1).getSerializableExtra("KEY_DATA_FRAG_DATA")).isEmpty();
            if (!got) BroadcastHelper.sendBroadcast(new Intent("per_get_purchase"));
            return got;
        }));

        // the book's details load again, then the first group opens
        BookDetailFragment detail = BookDetailFragment.newInstance(202, 1, "A Short EPUB", new JSONObject().put("book_identifier", "epubdemo").toString(), 0);
        fm.beginTransaction().add(android.R.id.content, detail).commitNow();
        assertTrue(AccountStandIn.await(() -> detail.getView().findViewById(R.id.detail_read).getVisibility() == View.VISIBLE));
        replies.clear();
        BroadcastHelper.sendBroadcast(new Intent("per_get_purchase"));
        assertTrue(AccountStandIn.await(() -> !replies.isEmpty()));
        ArrayList<OrderGroup> list = (ArrayList<OrderGroup>) replies.get(0).getSerializableExtra("KEY_DATA_FRAG_DATA");
        assertEquals(1, list.size());
        PurchaseRecordFragment records = PurchaseRecordFragment.newInstance(list.get(0));
        fm.beginTransaction().add(android.R.id.content, records).commitNow();
        records.rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        records.rv.layout(0, 0, 1080, 1920);
        View row = records.rv.getChildAt(0);
        assertEquals(activity.getString(R.string.buy_record_whole), text(row, R.id.tv_purchase_record_name));
        assertEquals(activity.getString(R.string.buy_record_price, 6.0), text(row, R.id.tv_purchase_record_status));
        assertEquals(activity.getString(R.string.period_time_forever), text(row, R.id.tv_purchase_record_period_time));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
