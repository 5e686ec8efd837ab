package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.viewer.activity.BookActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J25: the reader's buy button opens the priced book's detail page under its name, whose buy shows the pay dialog; Alipay's order is made on the stand-in, stays unpaid, and the app says so with its dialogs closed; so does a balance too small. The micro library's buy, opened from the store feed, ends the same. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    // before too: a page render of the last test's reader, still running when it ended, may open the last test's database again
    @Before
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    // the shown pay dialog (the item's name on it) makes the item's order with Alipay on the stand-in; it stays unpaid and the dialogs close
    private static void alipayOrderEndsUnpaid(FragmentActivity activity, ApiServer server, int itemId, String name) throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("FRAG_PAY") != null && fm.findFragmentByTag("FRAG_PAY").getView() != null));
        View pay = fm.findFragmentByTag("FRAG_PAY").getView();
        assertEquals(name, ((TextView) pay.findViewById(R.id.tv_pay_name)).getText().toString());
        // the method last chosen is kept (AppPrefs), also from an earlier test of this class
        pay.findViewById(R.id.rb_pay_alipay).performClick();

        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay_buy).performClick();
        assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.store2_recharge_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("FRAG_PAY") == null && fm.findFragmentByTag("FRAG_PAY_PROGRESS") == null));
        JSONObject order = server.lastOrder();
        assertEquals(itemId, order.getInt("itemId"));
        assertEquals(1, order.getInt("payMethod"));
        assertFalse(order.getBoolean("payed"));
    }

    @Test
    public void buyFromTheReaderEndsUnpaid() throws Exception {
        PdfBook book = PdfBook.opening("Trial PDF");
        BookActivity activity = book.activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AccountStandIn.await(() -> activity.findViewById(R.id.btn_buy).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());

        activity.findViewById(R.id.btn_buy).performClick();
        assertTrue(AccountStandIn.await(() -> activity.findViewById(R.id.detail_buy) != null
                && activity.findViewById(R.id.detail_buy).getVisibility() == View.VISIBLE));
        assertEquals("A Trial PDF", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        // a guest is asked to log in first
        ShadowToast.reset();
        activity.findViewById(R.id.detail_buy).performClick();
        assertEquals(activity.getString(R.string.detail_login_first), ShadowToast.getTextOfLatestToast());
        AccountStandIn.logIn("reader1", "secret1");
        activity.findViewById(R.id.detail_buy).performClick();
        alipayOrderEndsUnpaid(activity, book.server, 204, "A Trial PDF");

        // the balance (0) does not cover the price: the order fails and the dialogs close too
        activity.findViewById(R.id.detail_buy).performClick();
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("FRAG_PAY") != null && fm.findFragmentByTag("FRAG_PAY").getView() != null));
        View pay = fm.findFragmentByTag("FRAG_PAY").getView();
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

    @Test
    public void buyTheMicroLibraryFromTheStoreEndsUnpaid() throws Exception {
        ApiServer server = AccountStandIn.start();
        try {
            BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
            StoreLauncher.clickFeedItem(store, "Garden plants");
            Intent[] intent = new Intent[1];
            assertTrue(AccountStandIn.await(() -> (intent[0] = shadowOf(store).getNextStartedActivity()) != null));
            MicroLibActivity library = Robolectric.buildActivity(MicroLibActivity.class, intent[0]).setup().get();
            TextView title = library.findViewById(R.id.tv_micro_lib_title);
            assertTrue(AccountStandIn.await(() -> "Garden plants".contentEquals(title.getText())));

            // a guest's buy opens the log-in choices
            library.findViewById(R.id.btn_micro_lib_buy).performClick();
            assertTrue(AccountStandIn.await(() -> library.getSupportFragmentManager().findFragmentByTag(MicroLibActivity.FRAG_LOGIN) != null));
            AccountStandIn.logIn("reader1", "secret1");
            library.findViewById(R.id.btn_micro_lib_buy).performClick();
            alipayOrderEndsUnpaid(library, server, 251, "Garden Plants");
        } finally {
            AccountStandIn.stop(server);
        }
    }
}
