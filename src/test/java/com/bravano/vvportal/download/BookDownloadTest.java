package com.bravano.vvportal.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.download.model.BookDownloadEvent;
import com.bravano.vvportal.launch.BookLoader;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.util2.CacheDirectories;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/** J11: a book never downloaded warns of no network when opened offline; books download for offline reading from the download action: the PDF page by page with its auth key, across a pause; the EPUB whole. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

    /** Holds the download thread at its first progress report until the test lets it go. */
    public static class Gate {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);

        @Subscribe
        public void onProgress(BookDownloadEvent event) throws InterruptedException {
            if (event.state == 3 && reached.getCount() > 0) {
                reached.countDown();
                release.await(30, TimeUnit.SECONDS);
            }
        }
    }

    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) VVPApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The book detail's worker: the book's record from the server into the shelf database. */
    public static ItemKey shelve(int bookId, String identifier) throws Exception {
        ApiClient.loadBookInfo(false, bookId, identifier, "vvdemo", 501, null, new ResultCallback() {
            @Override
            public void onResult(String response, Map<String, String> params) {
                BookLoader.loadBookFromDb(response);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        final Book2[] book = new Book2[1];
        assertTrue(AccountStandIn.await(() -> {
            BookshelfAccessor shelf = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
            try {
                book[0] = BookItemFactory.getInstance().getBook(shelf, viewer, bookId);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
            return book[0] != null;
        }));
        return new ItemKey(1, System.currentTimeMillis(), 0, book[0], false);
    }

    /** The start screen's token, guest and app info (file hosts), then reader1 logged in. */
    static ApiServer startApp() throws Exception {
        ApiServer server = AccountStandIn.start();
        AccountStandIn.bootstrap();
        List<String> init = AccountStandIn.listen("app_get_app_info_successd");
        AppInitHelper.fetchRemoteInit(VVPApplication.instance.appInfo.token, "d");
        assertTrue(AccountStandIn.await(() -> !init.isEmpty()));
        AccountStandIn.logIn("reader1", "secret1");
        return server;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookNeverDownloadedWarnsOfNoNetworkOnOpening() throws Exception {
        ApiServer server = AccountStandIn.start();
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        assertTrue(StoreLauncher.awaitFeed(store.get().getWindow().getDecorView()));
        network(-1);
        StoreLauncher.clickFeedItem(store.get(), "Two pages");
        Intent loading = shadowOf(store.get()).getNextStartedActivity();
        ViewerLoadingActivity activity = Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
        assertTrue(AccountStandIn.await(activity::isFinishing));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(VVPApplication.instance.getString(R.string.sts_14022), ShadowToast.getTextOfLatestToast());
        AccountStandIn.stop(server);
    }

    @Test
    public void pdfDownloadsPageByPageAcrossPauseAndEpubWhole() throws Exception {
        ApiServer server = startApp();
        ItemKey pdf = shelve(201, "pdfdemo");
        List<String> events = AccountStandIn.listen("download_stop", "download_ok");

        network(ConnectivityManager.TYPE_WIFI);
        Gate gate = new Gate();
        EventBus.getDefault().register(gate);
        DownloadController.startDownloadOrWarn(pdf);
        assertTrue(AccountStandIn.await(() -> gate.reached.getCount() == 0));
        DownloadController.saveTaskInBackground(pdf);
        assertTrue(AccountStandIn.await(() -> events.contains("download_stop")));
        gate.release.countDown();
        EventBus.getDefault().unregister(gate);
        File page1 = CacheDirectories.getHdImageFile(201, 1);
        assertFalse(page1.exists());

        DownloadController.syncBookInBackground(201, 0, false);
        assertTrue(AccountStandIn.await(() -> events.contains("download_ok")));
        assertTrue(page1.exists() && CacheDirectories.getHdImageFile(201, 2).exists());
        assertTrue(CacheDirectories.getHashedBookFile(201, "/data/getAuthKey").length() > 0);

        ItemKey epub = shelve(202, "epubdemo");
        DownloadController.startDownloadOrWarn(epub);
        File trial = CacheDirectories.getHashedBookFile(202, "files/vvdemo/epub/epubdemo/epubdemo_trial.epub");
        assertTrue(AccountStandIn.await(() -> events.lastIndexOf("download_stop") > events.indexOf("download_ok")));
        try (ZipFile zip = new ZipFile(trial)) {
            assertNotNull(zip.getEntry("mimetype"));
        }
        assertFalse(CacheDirectories.getHashedBookFile(202, "files/vvdemo/epub/epubdemo/epubdemo.epub").exists());

        FileHelper.clearCache();
        assertFalse(page1.exists() || trial.exists());
        AccountStandIn.stop(server);
    }
}
