package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.pagerender.BookTurnFragment;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The PDF reader tests' book: the API stand-in's book 201 opened from the store feed through the loading screen. Its
 * first opening downloads its pages, their text and its media package (page links, catalog), read on its next opening.
 */
final class PdfBook {
    final ApiServer server;
    final PDFMediaService service;
    ActivityController<BookActivity> reader;
    BookActivity activity;
    private Intent loading;

    private PdfBook(ApiServer server, PDFMediaService service) {
        this.server = server;
        this.service = service;
    }

    static PdfBook open() throws Exception {
        PdfBook book = opening("Two pages");
        assertTrue(AccountStandIn.await(() -> CacheDirectories.getHdImageFile(201, 2).exists()
                && CacheDirectories.getContentDbFile(201).length() > 0));
        return book;
    }

    /** A finger's tap on the page, confirmed as single once the double-tap time has passed. */
    void tap(float x, float y) throws InterruptedException {
        View view = activity.findViewById(R.id.rl_viewer_gesture_view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        AccountStandIn.settle(300);
    }

    /** A finger's swipe across the page: right to left for the next page. */
    void swipe(boolean next) throws InterruptedException {
        View view = activity.findViewById(R.id.rl_viewer_gesture_view);
        float from = view.getWidth() * (next ? 0.9f : 0.1f), to = view.getWidth() * (next ? 0.1f : 0.9f), y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
        AccountStandIn.settle(600);
    }

    /** Two fingers on the page drawn apart left-right: the first from x0 to x1, the second from x2 to x3, across its middle. */
    void pinch(float x0, float x1, float x2, float x3) throws InterruptedException {
        View view = activity.findViewById(R.id.rl_viewer_gesture_view);
        long t = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, x0));
        view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, x0, x2));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(fingers(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, x2 + (x3 - x2) * i / 5));
        }
        view.dispatchTouchEvent(fingers(t, t + 70, MotionEvent.ACTION_POINTER_UP | second, x1, x3));
        view.dispatchTouchEvent(fingers(t, t + 80, MotionEvent.ACTION_UP, x1));
        AccountStandIn.settle(600);
    }

    private MotionEvent fingers(long down, long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = activity.findViewById(R.id.rl_viewer_gesture_view).getHeight() / 2f;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        return MotionEvent.obtain(down, time, action, xs.length, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Closes the reader and opens the book again through the loading screen, as one does once its pages came. */
    void reopen() throws InterruptedException {
        reader.pause().stop().destroy();
        start(loading);
        AccountStandIn.settle(1500);
    }

    /** Opens the store's book of this name in the reader, through the loading screen. */
    static PdfBook opening(String name) throws Exception {
        ApiServer server = AccountStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric plays no media file by itself: the book's sounds and videos last a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Robolectric binds no service by itself: the reader gets the media service's binder
        PdfBook book = new PdfBook(server, Robolectric.buildService(PDFMediaService.class).create().get());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PDFMediaService.class), book.service.onBind(null));

        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        StoreLauncher.clickFeedItem(store.get(), name);
        book.loading = shadowOf(store.get()).getNextStartedActivity();
        book.start(book.loading);
        return book;
    }

    private void start(Intent loading) throws InterruptedException {
        ViewerLoadingActivity loader = Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
        Intent[] intent = new Intent[1];
        assertTrue(AccountStandIn.await(() -> (intent[0] = shadowOf(loader).getNextStartedActivity()) != null));
        reader = Robolectric.buildActivity(BookActivity.class, intent[0]).setup();
        activity = reader.get();
    }

    void close() {
        AccountStandIn.stop(server);
    }

    BookTurnFragment turning() {
        return (BookTurnFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning");
    }

    String pageNumber() {
        return ((TextView) activity.findViewById(R.id.pageNumber)).getText().toString();
    }

    /** The image shows something dark on white: page text, or a picture's stripes. */
    static boolean drawn(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        boolean dark = false, white = false;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                dark |= Color.red(b.getPixel(x, y)) < 128;
                white |= b.getPixel(x, y) == Color.WHITE;
            }
        }
        return dark && white;
    }

    /** Reads the viewer database off the main thread. */
    static <T> T viewerDb(Function<ViewerAccessor, T> read) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            try {
                return read.apply(ViewerDbManager.getInstance().getAccessor());
            } finally {
                ViewerDbManager.getInstance().release();
            }
        }).get();
    }
}
