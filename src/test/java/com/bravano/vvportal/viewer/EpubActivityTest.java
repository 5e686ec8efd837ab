package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravano.vvportal.database.book.BookExpandDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.model.IntPair;
import com.bravano.vvportal.download.BookDownloadTest;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.viewer.activity.EpubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** J16: a bought EPUB opened from the store feed in the WebView reader: contents, chapter turning, bookmarks. */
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

    /**
     * reader1 redeems the book's activation code, book 202 is read from its detail page in the store, and once it is
     * on the shelf the kind of the book its details recorded is set to bookKind; returns the loading screen's intent for the reader, with the book's EPUB where its
     * download keeps it.
     */
    public static Intent openBoughtEpub(ApiServer server, int bookKind) throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        final boolean[] done = new boolean[1];
        ApiClient.activeDevice("VVDEMO-EPUB-0001", new ResultCallback() {
            @Override
            public void onResult(String response, Map<String, String> params) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(AccountStandIn.await(() -> done[0]));
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        List<String> added = AccountStandIn.listen("book_detail_add_coll_success");
        StoreLauncher.clickFeedItem(store.get(), "Short EPUB");
        assertTrue(AccountStandIn.await(() -> !added.isEmpty()));
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        BookExpandDao.getInstance().saveBookExpand(viewer, new IntPair(bookKind, 202));
        ViewerDbManager.getInstance().release();
        Intent loading = shadowOf(store.get()).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        ViewerLoadingActivity activity = Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
        final Intent[] reader = new Intent[1];
        assertTrue(AccountStandIn.await(() -> (reader[0] = shadowOf(activity).getNextStartedActivity()) != null));

        // the book's EPUB comes through the shelf's download, over Wi-Fi
        BookDownloadTest.network(ConnectivityManager.TYPE_WIFI);
        DownloadController.startDownloadOrWarn(BookDownloadTest.shelve(202, "epubdemo"));
        assertTrue(AccountStandIn.await(() -> {
            ViewerAccessor v = ViewerDbManager.getInstance().getAccessor();
            try {
                return BookDao.getInstance().queryEpubFile(v, 202, true).isFile();
            } finally {
                ViewerDbManager.getInstance().release();
            }
        }));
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

    @Test
    public void boughtEpubReadsWithContentsAndBookmarks() throws Exception {
        Intent intent = openBoughtEpub(server, 0);
        assertEquals(EpubActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class, intent).setup();
        EpubActivity reader = controller.get();
        assertTrue(AccountStandIn.await(() -> reader.active));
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
    }
}
