package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download.BookDownloadTest;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.settings.EpubSettings;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.viewer.activity.EpubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** J16: a bought EPUB opened from the store feed shows in the WebView reader after its download: contents, chapter turning, bookmarks, font size, reading record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubActivityTest extends ServerTest {
    public static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(Activity activity, int text) throws InterruptedException {
        find(activity.getWindow().getDecorView(), TextView.class, activity.getString(text)).performClick();
        AccountStandIn.settle(300);
    }

    /** reader1 redeems the book's activation code and clicks the book in the store feed; returns the loading screen's intent for the reader. */
    public static Intent openFromStore(String name, String code) throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        final boolean[] done = new boolean[1];
        ApiClient.activeDevice(code, new ResultCallback() {
            @Override
            public void onResult(String response, Map<String, String> params) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(AccountStandIn.await(() -> done[0]));
        return openFromStore(name);
    }

    /** Clicks the book in the store feed; returns the loading screen's intent for the reader. */
    public static Intent openFromStore(String name) throws Exception {
        BookDownloadTest.network(ConnectivityManager.TYPE_WIFI);

        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        StoreLauncher.clickFeedItem(store.get(), name);
        Intent loading = shadowOf(store.get()).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        ViewerLoadingActivity activity = Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
        final Intent[] reader = new Intent[1];
        assertTrue(AccountStandIn.await(() -> (reader[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return reader[0];
    }

    private static int bookmarkRows() {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            return BookDao.getInstance().queryBookmarks(viewer, 202, 1001).size();
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    private static int readChapter() {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            return (Integer) BookDao.getInstance().queryEpubReadRecord(viewer, 202, 1001)[0];
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    @Test
    public void boughtEpubReadsWithContentsAndBookmarks() throws Exception {
        Intent intent = openFromStore("Short EPUB", "VVDEMO-EPUB-0001");
        assertEquals(EpubActivity.class.getName(), intent.getComponent().getClassName());
        List<String> events = AccountStandIn.listen("download_ok");
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class, intent).setup();
        EpubActivity reader = controller.get();
        assertNull("the reader's own tool bar is the only one", reader.getActionBar());
        // the reader downloads its book file and shows it when the download ends
        assertTrue(AccountStandIn.await(() -> reader.active && events.contains("download_ok")));
        assertEquals(2, reader.bookState.chapterCount);

        click(reader, R.string.epub_toolbar_catalog);
        ListView contents = (ListView) find(reader.getSupportFragmentManager().findFragmentByTag("tag_frag_epub_menu")
                .getView(), ListView.class, null);
        assertEquals("Chapter 2: Departure", contents.getAdapter().getItem(1));
        contents.performItemClick(contents, 1, 1);
        AccountStandIn.settle(300);
        assertEquals(2, reader.bookState.chapterIndex);
        assertEquals(1, reader.getCurrentPage());

        click(reader, R.string.epub_toolbar_prev_chapter);
        assertEquals(1, reader.bookState.chapterIndex);
        assertEquals(0, reader.getCurrentPage());

        click(reader, R.string.epub_toolbar_bookmark);
        assertTrue(AccountStandIn.await(() -> bookmarkRows() == 1));
        click(reader, R.string.epub_toolbar_bookmarked);
        assertTrue(AccountStandIn.await(() -> bookmarkRows() == 0));

        // A+ sets a larger font size, kept for the next reading, and the pages are laid out again with it
        click(reader, R.string.epubx_tool_bar_text_larger);
        assertEquals(20, EpubSettings.getFontSize());
        assertTrue(AccountStandIn.await(() -> {
            WebView page = (WebView) find(reader.getWindow().getDecorView(), WebView.class, null);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("font-size:20px");
        }));

        // the reading record is saved: the chapter read last is there after the reader closes
        click(reader, R.string.epub_toolbar_next_chapter);
        assertEquals(2, reader.bookState.chapterIndex);
        click(reader, R.string.epub_toolbar_back);
        assertTrue(reader.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AccountStandIn.await(() -> readChapter() == 2));
        controller.pause().stop().destroy();

        // reader2 has not bought it: it opens at its trial pages; a free EPUB reads the whole book its download fetched
        AccountStandIn.logIn("reader2", "secret2");
        ActivityController<EpubActivity> trial = Robolectric.buildActivity(EpubActivity.class, openFromStore("Short EPUB")).setup();
        assertTrue(AccountStandIn.await(() -> trial.get().active && trial.get().bookState.chapterCount == 1));
        click(trial.get(), R.string.epub_toolbar_back);
        trial.pause().stop().destroy();
        EpubActivity free = Robolectric.buildActivity(EpubActivity.class, openFromStore("Free EPUB")).setup().get();
        assertTrue(AccountStandIn.await(() -> free.active && free.bookState.chapterCount == 2));
    }

    @Test
    public void epubLeftLoadingInTheBackgroundOpensOnReturn() throws Exception {
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class,
                openFromStore("Short EPUB", "VVDEMO-EPUB-0001")).setup();
        // Home and back as the download lets the reader load the book, before the loading ends
        final boolean[] away = new boolean[1];
        IntentFilter filter = new IntentFilter("download_update_progress");
        filter.addAction("download_ok");
        BroadcastHelper.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastHelper.unregisterReceiver(this);
                assertFalse(controller.get().active);
                controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
                away[0] = true;
            }
        }, filter);
        assertTrue(AccountStandIn.await(() -> away[0] && controller.get().active));
        assertEquals(2, controller.get().bookState.chapterCount);
    }
}
