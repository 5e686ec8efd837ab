package com.bravano.vvportal.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/** J33: what a start's reading recorded (detail view, book open and close, page views) reaches the statistics host, zipped with its password, at the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticTrackerTest extends ServerTest {

    private static int storedPageViews() throws Exception {
        StatisticDatabase db = StatisticDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room refuses queries on the main thread, as on a device
        return Executors.newSingleThreadExecutor().submit(() -> db.viewPageDao().getAll().size()).get();
    }

    // the reader the store's book of this name opens through the loading screen
    private static Intent reader(Activity store, String name) throws InterruptedException {
        StoreLauncher.clickFeedItem(store, name);
        ViewerLoadingActivity loading = Robolectric.buildActivity(ViewerLoadingActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        Intent[] reader = new Intent[1];
        assertTrue(AccountStandIn.await(() -> (reader[0] = shadowOf(loading).getNextStartedActivity()) != null));
        return reader[0];
    }

    // the uploaded session holding the table's rows, unzipped with its password file
    private static JSONArray uploaded(File[] uploads, String table) {
        for (File zip : uploads) {
            try {
                if (!zip.getName().endsWith(".zip")) continue;
                ZipFile zipFile = new ZipFile(zip);
                zipFile.setPassword(new String(Files.readAllBytes(new File(zip.getParent(), zip.getName().replace(".zip", "")).toPath()), "UTF-8").trim());
                File out = Files.createTempDirectory("stat").toFile();
                zipFile.extractAll(out.getPath());
                File rows = new File(out, table + ".json");
                if (rows.isFile()) return new JSONArray(new String(Files.readAllBytes(rows.toPath()), "UTF-8"));
            } catch (Exception e) {
                // not fully written yet
            }
        }
        return null;
    }

    @Test
    public void secondStartUploadsTheRecordsOfTheFirst() throws Exception {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        // Robolectric binds no service by itself: the reader gets the media service's binder
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PDFMediaService.class),
                Robolectric.buildService(PDFMediaService.class).create().get().onBind(null));

        // a PDF opened, its page shown, and closed
        BookActivity pdf = Robolectric.buildActivity(BookActivity.class, reader(store, "Two pages")).setup().get();
        assertTrue(AccountStandIn.await(() -> {
            try {
                return storedPageViews() > 0;
            } catch (Exception e) {
                return false;
            }
        }));
        pdf.findViewById(R.id.btn_quit).performClick();
        assertTrue(pdf.isFinishing());

        // the next start (with the kept device token) uploads them and clears them
        Robolectric.buildActivity(BookStoreActivity.class).setup();
        JSONArray[] rows = new JSONArray[2];
        assertTrue(AccountStandIn.await(() -> (rows[0] = uploaded(server.uploads("temp"), "open_close_book")) != null));
        rows[1] = uploaded(server.uploads("temp"), "view_page");
        assertEquals(2, rows[0].length());
        assertEquals(201, rows[0].getJSONObject(0).getInt("bookId"));
        assertEquals(1, rows[0].getJSONObject(0).getInt("openOrClose"));
        assertEquals(0, rows[0].getJSONObject(1).getInt("openOrClose"));
        assertEquals(201, rows[1].getJSONObject(0).getInt("bookId"));
        // the open, the close and the page views carry the one reading's view number
        long viewNo = rows[1].getJSONObject(0).getLong("bookViewNo");
        assertTrue(viewNo > 0);
        assertEquals(viewNo, rows[0].getJSONObject(0).getLong("bookViewNo"));
        assertEquals(viewNo, rows[0].getJSONObject(1).getLong("bookViewNo"));
        // the store's click showed the book's detail page (FragmentNavigator.showBookDetail)
        JSONArray details = uploaded(server.uploads("temp"), "view_detail");
        assertEquals(1, details.length());
        assertEquals(201, details.getJSONObject(0).getInt("targetId"));
        assertEquals(0, storedPageViews());
    }
}
