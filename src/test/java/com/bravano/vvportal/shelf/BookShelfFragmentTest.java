package com.bravano.vvportal.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.shelf.adapter.BookShelfAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J9: two books read from the store are on the bookshelf tab; a long press deletes one, the header tap syncs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookShelfFragmentTest extends ServerTest {
    @Test
    public void shelfShowsTwoBooksDeletesOneAndSyncs() throws Exception {
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        BookStoreActivity activity = store.get();
        for (String name : new String[]{"Two pages", "Trial PDF"}) {
            List<String> added = AccountStandIn.listen("book_detail_add_coll_success");
            StoreLauncher.clickFeedItem(activity, name);
            assertTrue(AccountStandIn.await(() -> !added.isEmpty()));
            activity.onBackPressed();
        }
        View root = activity.getWindow().getDecorView();
        StoreLauncher.click(StoreLauncher.findText(root, "Bookshelf"));
        RecyclerView list = activity.findViewById(R.id.rv_book_shelf);
        BookShelfAdapter adapter = (BookShelfAdapter) list.getAdapter();
        assertTrue(AccountStandIn.await(() -> adapter.getItems().size() == 2));

        // newest first: a long press on the trial book's row asks, and OK takes it off the shelf
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Trial PDF", ((TextView) row.findViewById(R.id.tv_book_shelf_name)).getText().toString());
        row.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AccountStandIn.await(() -> AccountStandIn.memberRows("book_shelf", 204) == 0 && adapter.getItems().size() == 1));
        assertEquals(201, adapter.getItems().get(0).owner.goodsId);

        // the header tap syncs: the member's records on the server (the free book it shelved, whose book data already
        // carried its record) come to the app, and the shelf's book data that follows (72940) keeps them
        assertEquals(1, AccountStandIn.memberRows("buy_record", 201));
        List<String> synced = AccountStandIn.listen("rec_refresh_data_to_bs");
        activity.findViewById(R.id.iv_book_shelf_header).performClick();
        assertTrue(AccountStandIn.await(() -> !synced.isEmpty() && AccountStandIn.memberRows("buy_record", 201) == 1));
        AccountStandIn.settle(3000);
        assertEquals(1, AccountStandIn.memberRows("buy_record", 201));
        assertEquals(1, adapter.getItems().size());
        store.pause().stop().destroy();
    }
}
