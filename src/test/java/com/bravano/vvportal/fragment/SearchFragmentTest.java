package com.bravano.vvportal.fragment;

import static com.bravano.vvportal.StoreLauncher.awaitText;
import static com.bravano.vvportal.StoreLauncher.click;
import static com.bravano.vvportal.StoreLauncher.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.activity.BookStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J8: the store title bar's search button opens the search: hot words, a typed word, a hot word, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends ServerTest {
    @Test
    public void searchByTypedAndHotWordKeepsHistory() throws Exception {
        ActivityController<BookStoreActivity> controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
        BookStoreActivity activity = controller.get();
        assertNotNull(awaitText(activity, "New on the shelf"));
        assertNull("the store's own title bar is the only one", activity.getActionBar());

        // the title bar's search button (SuperTitleBar: back, title, filter, search, ...)
        View searchButton = ((ViewGroup) activity.findViewById(R.id.stb_store_list)).getChildAt(3);
        assertTrue(AccountStandIn.await(searchButton::isEnabled));
        searchButton.performClick();
        click(awaitText(activity, "course"));
        assertNotNull(awaitText(activity, "Listening, Lesson 1"));

        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText("short");
        activity.findViewById(R.id.btn_search_go).performClick();
        assertNotNull(awaitText(activity, "A Short EPUB"));
        assertNull(findText(activity.findViewById(R.id.lv_search), "VV Demo"));

        View history = activity.findViewById(R.id.lv_search_history);
        assertNotNull(awaitText(activity, history, "short"));
        assertNotNull(awaitText(activity, history, "course"));
        controller.pause().stop().destroy();
    }
}
