package com.bravano.vvportal.statistic;

import static org.junit.Assert.assertEquals;

import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.statistic.db.ViewPageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticTrackerTest {

    private static List<ViewPageRecord> read(StatisticDatabase db) throws Exception {
        // Room refuses queries on the main thread, as on a device
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> db.viewPageDao().getAll()).get();
    }

    /** J33: a page view recorded through the tracker lands in the statistics database. */
    @Test
    public void recordedPageViewIsStored() throws Exception {
        StatisticTracker.recordPageView(201, 5, 2, 99L, 4, 1, 0, "chapter 1");
        StatisticDatabase db = StatisticDatabase.getInstance(RuntimeEnvironment.getApplication());
        List<ViewPageRecord> records = read(db);
        for (int i = 0; i < 100 && records.isEmpty(); i++) {
            Thread.sleep(50);
            records = read(db);
        }
        assertEquals(1, records.size());
        assertEquals(201, records.get(0).bookId);
        assertEquals(2, records.get(0).pageNo);
    }
}
