package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.viewer.activity.BookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J25: the reader's buy button opens the priced book's detail page, whose buy shows the pay dialog; Alipay's order is made on the stand-in, stays unpaid, and the app says so with its dialogs closed; so does a balance too small. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    @Test
    public void buyFromTheReaderEndsUnpaid() throws Exception {
        PdfBook book = PdfBook.opening("Trial PDF");
        BookActivity activity = book.activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AccountStandIn.await(() -> activity.findViewById(R.id.btn_buy).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());
        AccountStandIn.logIn("reader1", "secret1");

        activity.findViewById(R.id.btn_buy).performClick();
        assertTrue(AccountStandIn.await(() -> activity.findViewById(R.id.detail_buy) != null
                && activity.findViewById(R.id.detail_buy).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.detail_buy).performClick();
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("FRAG_PAY") != null && fm.findFragmentByTag("FRAG_PAY").getView() != null));
        View pay = fm.findFragmentByTag("FRAG_PAY").getView();
        assertTrue(((RadioButton) pay.findViewById(R.id.rb_pay_alipay)).isChecked());

        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay_buy).performClick();
        assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.store2_recharge_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("FRAG_PAY") == null && fm.findFragmentByTag("FRAG_PAY_PROGRESS") == null));
        JSONObject order = book.server.lastOrder();
        assertEquals(204, order.getInt("itemId"));
        assertEquals(1, order.getInt("payMethod"));
        assertFalse(order.getBoolean("payed"));

        // the balance (0) does not cover the price: the order fails and the dialogs close too
        activity.findViewById(R.id.detail_buy).performClick();
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("FRAG_PAY") != null && fm.findFragmentByTag("FRAG_PAY").getView() != null));
        pay = fm.findFragmentByTag("FRAG_PAY").getView();
        pay.findViewById(R.id.rb_pay_balance).performClick();
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay_buy).performClick();
        assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.store2_recharge_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("FRAG_PAY") == null && fm.findFragmentByTag("FRAG_PAY_PROGRESS") == null));
        assertEquals(2, book.server.lastOrder().getInt("payMethod"));
        assertFalse(book.server.lastOrder().getBoolean("payed"));
        book.close();
    }
}
