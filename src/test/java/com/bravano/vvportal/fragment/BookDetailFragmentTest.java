package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.loading.ViewerLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J7: a store book opens its detail page; read from there twice, it is on the shelf once, here and on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailFragmentTest extends ServerTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailReadsBookOntoShelfOnce() throws Exception {
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        View root = StoreLauncher.openDetail(store.get(), "Trial PDF");
        assertTrue(AccountStandIn.await(() -> "A Trial PDF".equals(text(root, R.id.detail_name))));
        assertEquals("Author: VV Demo", text(root, R.id.detail_author));
        assertEquals("¥3.00", text(root, R.id.detail_price));
        assertEquals("A PDF of two pages; the first is the trial.", text(root, R.id.detail_intro));
        // the related books' rows show their names
        assertNotNull(StoreLauncher.awaitText(store.get(), "A Short EPUB"));
        store.get().onBackPressed();

        for (int i = 0; i < 2; i++) {
            List<String> added = AccountStandIn.listen("book_detail_add_coll_success");
            StoreLauncher.clickFeedItem(store.get(), "Two pages");
            Intent loading = shadowOf(store.get()).getNextStartedActivity();
            assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
            assertEquals(201, loading.getIntExtra("KEY_BOOK_ID", -1));
            assertTrue(AccountStandIn.await(() -> !added.isEmpty()));
            // a book with no price to pay (charge 2) shows neither a price nor Buy
            assertEquals("Free", text(root, R.id.detail_price));
            assertEquals(View.GONE, root.findViewById(R.id.detail_buy).getVisibility());
            store.get().onBackPressed();
        }
        assertEquals(1, AccountStandIn.memberRows("book_shelf", 201));
        // the server's shelf lists the free book among the member's records
        assertTrue(ApiClient.fetchConsumptionRecord().blockingGet().first.contains("\"item_id\":201"));
        store.pause().stop().destroy();
    }
}
