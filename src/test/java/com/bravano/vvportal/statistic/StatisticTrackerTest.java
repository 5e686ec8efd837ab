package com.bravano.vvportal.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.server.ApiServer;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class StatisticTrackerTest {

    private static int storedPageViews() throws Exception {
        StatisticDatabase db = StatisticDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room refuses queries on the main thread, as on a device
        return Executors.newSingleThreadExecutor().submit(() -> db.viewPageDao().getAll().size()).get();
    }

    /** J33: a recorded page view is stored, then at the next start it reaches the statistics host zipped with its password. */
    @Test
    public void recordedPageViewIsUploaded() throws Exception {
        StatisticTracker.recordPageView(201, 5, 2, 99L, 4, 1, 0, "chapter 1");
        assertTrue(AccountStandIn.await(() -> {
            try {
                return storedPageViews() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        ApiServer server = AccountStandIn.start();
        try {
            AccountStandIn.bootstrap();
            assertTrue(AccountStandIn.await(() -> server.uploads("temp").length == 2));
            File zip = null;
            File password = null;
            for (File f : server.uploads("temp")) {
                if (f.getName().endsWith(".zip")) zip = f; else password = f;
            }
            assertEquals(password.getName() + ".zip", zip.getName());
            ZipFile zipFile = new ZipFile(zip);
            zipFile.setPassword(new String(Files.readAllBytes(password.toPath()), "UTF-8").trim());
            File out = Files.createTempDirectory("stat").toFile();
            zipFile.extractAll(out.getPath());
            JSONArray pages = new JSONArray(new String(Files.readAllBytes(new File(out, "view_page.json").toPath()), "UTF-8"));
            assertEquals(201, pages.getJSONObject(0).getInt("bookId"));
            assertEquals(2, pages.getJSONObject(0).getInt("pageNo"));
            assertEquals(0, storedPageViews());
        } finally {
            AccountStandIn.stop(server);
        }
    }
}
