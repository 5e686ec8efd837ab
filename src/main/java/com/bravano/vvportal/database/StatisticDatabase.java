package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.statistic.db.AddShelfDao;
import com.bravano.vvportal.statistic.db.ApiDao;
import com.bravano.vvportal.statistic.db.BookmarkStore;
import com.bravano.vvportal.statistic.db.ClickAudioStore;
import com.bravano.vvportal.statistic.db.ClickLinkDao;
import com.bravano.vvportal.statistic.db.ClickVideoDao;
import com.bravano.vvportal.statistic.db.FirstWakeSleepDao;
import com.bravano.vvportal.statistic.db.FlowDownloadDao;
import com.bravano.vvportal.statistic.db.LessonClickDao;
import com.bravano.vvportal.statistic.db.MicroLibSearchDao;
import com.bravano.vvportal.statistic.db.SetTokenStore;
import com.bravano.vvportal.statistic.db.ShareStore;
import com.bravano.vvportal.statistic.db.ShelfDao;
import com.bravano.vvportal.statistic.db.ViewDetailDao;
import com.bravano.vvportal.statistic.db.ViewPageDao;
import com.bravano.vvportal.statistic.db.ViewerStudyDao;
import com.bravano.vvportal.statistic.db.ViewerStudyRecordDao;
import com.bravano.vvportal.statistic.db.WakeSleepDao;

public abstract class StatisticDatabase extends RoomDatabase {
    private static volatile StatisticDatabase instance;

    public static StatisticDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), StatisticDatabase.class, "statistic.db")
                            .addMigrations(DatabaseMigrations.MIGRATION_1_2, DatabaseMigrations.MIGRATION_2_3, DatabaseMigrations.MIGRATION_3_4)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract AddShelfDao addShelfDao();

    public abstract BookmarkStore bookmarkDao();

    public abstract ClickAudioStore clickAudioDao();

    public abstract ClickLinkDao clickLinkDao();

    public abstract ClickVideoDao clickVideoDao();

    public abstract FirstWakeSleepDao firstWakeSleepDao();

    public abstract FlowDownloadDao flowDownloadDao();

    public abstract LessonClickDao lessonClickDao();

    public abstract ViewerStudyRecordDao lessonStudyDao();

    public abstract ShelfDao openCloseBookDao();

    public abstract ShareStore shareDao();

    public abstract ViewDetailDao viewDetailDao();

    public abstract ViewerStudyDao viewerStudyDao();

    public abstract ViewPageDao viewPageDao();

    public abstract WakeSleepDao wakeSleepDao();

    public abstract MicroLibSearchDao microLibSearchDao();

    public abstract ApiDao apiDao();

    public abstract SetTokenStore setTokenDao();
}
