package com.bravano.vvportal.activity;

import static com.bravano.vvportal.StoreLauncher.awaitText;
import static com.bravano.vvportal.StoreLauncher.click;
import static com.bravano.vvportal.StoreLauncher.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J6: the Channels tab shows the categories; a category's and a channel's "more" lists. */
@RunWith(RobolectricTestRunner.class)
public class StoreChannelsTest extends ServerTest {
    @Test
    public void channelsShowCategoriesAndMoreLists() throws Exception {
        ActivityController<BookStoreActivity> controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
        BookStoreActivity activity = controller.get();
        assertNotNull(awaitText(activity, "New on the shelf"));
        assertNull("no raw series ids", findText(activity.getWindow().getDecorView(), "301"));

        // a channel's title row: its "more" list of series
        click(awaitText(activity, "New on the shelf"));
        assertNotNull(awaitText(activity, "Starter Shelf"));
        // a series opens its page under its name, a free one without Buy; a row shows a book's name and opens its detail page
        click(awaitText(activity, "Starter Shelf"));
        View row = awaitText(activity, "A Trial PDF");
        assertEquals("Starter Shelf", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("Free", ((TextView) activity.findViewById(R.id.detail_price)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_buy).getVisibility());
        click(row);
        assertNotNull(awaitText(activity, "Author: VV Demo"));
        activity.onBackPressed();

        click(findText(activity.findViewById(R.id.ll_book_store_tabs), "Channels"));
        assertNotNull(awaitText(activity, "Courses"));
        click(awaitText(activity, "Reading"));
        assertNotNull(awaitText(activity, "A Two-Page PDF"));
        assertNotNull(awaitText(activity, "A Short EPUB"));
        assertNull(findText(activity.getWindow().getDecorView(), "Spoken English"));
        controller.pause().stop().destroy();
    }
}
