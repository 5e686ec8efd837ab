package com.bravano.vvportal.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.ui.CourseCardActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;

/** J33: what a start's reading recorded (detail view, book open and close, page views, a course page's open and close, a lesson's study) reaches the statistics host, zipped with its password, at the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticTrackerTest extends ServerTest {

    private static int stored(Function<StatisticDatabase, List<?>> rows) throws Exception {
        StatisticDatabase db = StatisticDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room refuses queries on the main thread, as on a device
        return Executors.newSingleThreadExecutor().submit(() -> rows.apply(db).size()).get();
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
                return stored(db -> db.viewPageDao().getAll()) > 0;
            } catch (Exception e) {
                return false;
            }
        }));
        pdf.findViewById(R.id.btn_quit).performClick();
        assertTrue(pdf.isFinishing());

        // a course's page (from the feed, back from the book's detail page): a lesson opened from its units and closed,
        // then the page left by the back key
        store.onBackPressed();
        StoreLauncher.clickFeedItem(store, "Word cards");
        assertTrue(AccountStandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return store.findViewById(R.id.group_course_select_lesson_1) != null;
        }));
        store.findViewById(R.id.group_course_select_lesson_1).performClick();
        ActivityController<CourseCardActivity> lesson = Robolectric.buildActivity(CourseCardActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        assertTrue(AccountStandIn.await(() -> {
            try {
                return stored(db -> db.lessonStudyDao().getAllTids()) > 0;
            } catch (Exception e) {
                return false;
            }
        }));
        lesson.pause().stop().destroy();
        store.onBackPressed();

        // the next start (with the kept device token) uploads them and clears them
        Robolectric.buildActivity(BookStoreActivity.class).setup();
        JSONArray[] rows = new JSONArray[2];
        assertTrue(AccountStandIn.await(() -> (rows[0] = uploaded(server.uploads("temp"), "open_close_book")) != null));
        rows[1] = uploaded(server.uploads("temp"), "view_page");
        assertEquals(4, rows[0].length());
        assertEquals(201, rows[0].getJSONObject(0).getInt("bookId"));
        assertEquals(1, rows[0].getJSONObject(0).getInt("openOrClose"));
        assertEquals(0, rows[0].getJSONObject(1).getInt("openOrClose"));
        // the course page's open and its close (CourseSelectFragment.reportPageLeave, by the back key)
        assertEquals(203, rows[0].getJSONObject(3).getInt("bookId"));
        assertEquals(1, rows[0].getJSONObject(2).getInt("openOrClose"));
        assertEquals(0, rows[0].getJSONObject(3).getInt("openOrClose"));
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
        // the lesson's study rows, its start and end, carry the card screen's session as their tid
        JSONArray lessons = uploaded(server.uploads("temp"), "lesson_study");
        assertEquals(2, lessons.length());
        assertEquals(lessons.getJSONObject(0).getString("bookViewNo"), lessons.getJSONObject(0).getString("tid"));
        assertEquals(0, stored(db -> db.viewPageDao().getAll()));
    }
}
