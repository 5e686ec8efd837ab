package com.bravano.vvportal.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.shelf.BookShelfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The start: the launcher runs the init and shows the server's store feed, and the bookshelf tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookStoreActivityTest extends ServerTest {
    static List<String> screenTexts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        StoreLauncher.collectTexts(root, texts);
        return texts;
    }

    @Test
    public void startShowsStoreFeedAndBookshelf() throws Exception {
        ActivityController<BookStoreActivity> controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
        BookStoreActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertTrue(StoreLauncher.awaitFeed(root));
        assertNotNull(VVPApplication.instance.appInfo.token);
        assertNotNull(VVPApplication.instance.member);

        List<String> texts = screenTexts(root);
        assertTrue(texts.toString(), texts.contains("New on the shelf"));
        assertTrue(texts.toString(), texts.contains("Two pages"));

        ViewGroup tabs = activity.findViewById(R.id.ll_book_store_tabs);
        View shelfTab = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Bookshelf".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                shelfTab = tabs.getChildAt(i);
            }
        }
        assertNotNull(texts.toString(), shelfTab);
        shelfTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_book_store_container)
                instanceof BookShelfFragment);
        assertTrue(shelfTab.isSelected());
        controller.pause().stop().destroy();
    }
}
