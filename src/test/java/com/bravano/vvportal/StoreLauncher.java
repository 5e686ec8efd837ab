package com.bravano.vvportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.shelf.adapter.PageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// The host's part of the start: runs the manifest's launcher against the API stand-in (its URL in the system
// property vvportal.api.url, or started here on a free port when it is not given), waits for the store feed,
// prints the texts on screen and writes target/store.png.
// Run: mvn test -Dtest=StoreLauncher -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreLauncher {
    private static final long TIMEOUT_MS = 60_000;

    @Test
    public void start() throws Exception {
        ApiServer server = null;
        if (System.getProperty(ServerConfig.API_URL_PROPERTY) == null) {
            server = AccountStandIn.start();
        }
        ActivityController<BookStoreActivity> controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
        BookStoreActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        awaitFeed(root);

        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File("target/store.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        controller.pause().stop().destroy();
        if (server != null) {
            AccountStandIn.stop(server);
        }
    }

    public static boolean awaitFeed(View root) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end && !feedShown(root)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return feedShown(root);
    }

    private static boolean feedShown(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter instanceof PageAdapter ? ((PageAdapter) adapter).getCount() > 0
                    : adapter != null && adapter.getItemCount() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (feedShown(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the book's detail page from the store feed and clicks its read button; a micro library or course has no detail page, its click opens it. */
    public static void clickFeedItem(Activity store, String text) throws InterruptedException {
        View read = openDetail(store, text).findViewById(R.id.detail_read);
        if (read == null) return;
        assertTrue(AccountStandIn.await(() -> read.getVisibility() == View.VISIBLE));
        read.performClick();
    }

    /** Waits for the store feed, lays the screen out at 1080x1920 and clicks the feed item showing the text; returns the screen. */
    public static View openDetail(Activity store, String text) throws InterruptedException {
        View root = store.getWindow().getDecorView();
        assertTrue(awaitFeed(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View item = findText(root, text);
        assertNotNull(text, item);
        click(item);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /** Starts the launcher, waits for the store feed and opens the personal page's tab ("Me"). */
    public static BookStoreActivity openMe() throws InterruptedException {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        assertTrue(awaitFeed(store.getWindow().getDecorView()));
        click(findText(store.findViewById(cn.touchv.aXXjBG1.R.id.ll_book_store_tabs), "Me"));
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    /** Waits for the text on the screen and clicks it (the personal page's entries, its log-in choices). */
    public static void clickText(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        assertTrue(text, AccountStandIn.await(() -> findText(root, text) != null));
        click(findText(root, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the API stand-in serves at the url (a web page's url the app was given). */
    public static String readPage(String url) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The visibility of the activity's view with the id, or -1 while it has none (a screen in its place). */
    public static int visibility(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? -1 : view.getVisibility();
    }

    public static View awaitText(Activity activity, String text) throws InterruptedException {
        return awaitText(activity, activity.getWindow().getDecorView(), text);
    }

    /** Lays the screen out at 1080x1920 until a view in the given one shows the text, and returns it (or null). */
    public static View awaitText(Activity activity, View in, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        View[] found = new View[1];
        AccountStandIn.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            found[0] = findText(in, text);
            return found[0] != null;
        });
        return found[0];
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that takes clicks, or the list item it is. */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
