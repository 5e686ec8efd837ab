package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.statistic.db.AddShelfDao;
import com.bravano.vvportal.statistic.db.AddShelfDao2;
import com.bravano.vvportal.statistic.db.ApiDao;
import com.bravano.vvportal.statistic.db.ApiDaoImpl;
import com.bravano.vvportal.statistic.db.BookmarkDao;
import com.bravano.vvportal.statistic.db.BookmarkStore;
import com.bravano.vvportal.statistic.db.ClickAudioDao;
import com.bravano.vvportal.statistic.db.ClickAudioStore;
import com.bravano.vvportal.statistic.db.ClickLinkDao;
import com.bravano.vvportal.statistic.db.ClickLinkDaoImpl;
import com.bravano.vvportal.statistic.db.ClickVideoDao;
import com.bravano.vvportal.statistic.db.ClickVideoDaoImpl;
import com.bravano.vvportal.statistic.db.FirstWakeSleepDao;
import com.bravano.vvportal.statistic.db.FirstWakeSleepDaoImpl;
import com.bravano.vvportal.statistic.db.FlowDownloadDao;
import com.bravano.vvportal.statistic.db.FlowDownloadDaoImpl;
import com.bravano.vvportal.statistic.db.LessonClickDao;
import com.bravano.vvportal.statistic.db.LessonClickDaoImpl;
import com.bravano.vvportal.statistic.db.LessonStudyDaoImpl;
import com.bravano.vvportal.statistic.db.MicroLibSearchDao;
import com.bravano.vvportal.statistic.db.MicroLibSearchDaoImpl;
import com.bravano.vvportal.statistic.db.OpenCloseBookDao;
import com.bravano.vvportal.statistic.db.SetTokenDao;
import com.bravano.vvportal.statistic.db.SetTokenStore;
import com.bravano.vvportal.statistic.db.ShareDaoImpl;
import com.bravano.vvportal.statistic.db.ShareStore;
import com.bravano.vvportal.statistic.db.ShelfDao;
import com.bravano.vvportal.statistic.db.ViewDetailDao;
import com.bravano.vvportal.statistic.db.ViewDetailDaoImpl;
import com.bravano.vvportal.statistic.db.ViewPageDao;
import com.bravano.vvportal.statistic.db.ViewPageDaoImpl;
import com.bravano.vvportal.statistic.db.ViewerStudyDao;
import com.bravano.vvportal.statistic.db.ViewerStudyDaoImpl;
import com.bravano.vvportal.statistic.db.ViewerStudyRecordDao;
import com.bravano.vvportal.statistic.db.WakeSleepDao;
import com.bravano.vvportal.statistic.db.WakeSleepDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class StatisticDatabase_Impl extends StatisticDatabase {
    private volatile AddShelfDao _addShelfDao;
    private volatile BookmarkStore _bookmarkDao;
    private volatile ClickAudioStore _clickAudioDao;
    private volatile ClickLinkDao _clickLinkDao;
    private volatile ClickVideoDao _clickVideoDao;
    private volatile FirstWakeSleepDao _firstWakeSleepDao;
    private volatile FlowDownloadDao _flowDownloadDao;
    private volatile LessonClickDao _lessonClickDao;
    private volatile ViewerStudyRecordDao _lessonStudyDao;
    private volatile ShelfDao _openCloseBookDao;
    private volatile ShareStore _shareDao;
    private volatile ViewDetailDao _viewDetailDao;
    private volatile ViewerStudyDao _viewerStudyDao;
    private volatile ViewPageDao _viewPageDao;
    private volatile WakeSleepDao _wakeSleepDao;
    private volatile MicroLibSearchDao _microLibSearchDao;
    private volatile ApiDao _apiDao;
    private volatile SetTokenStore _setTokenDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new StatisticSchemaCallback(this, 4), "b9eb0d1de6f1f9ecc0c4453c32cc570d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "add_shelf", "bookmark", "click_audio", "click_link", "click_video", "first_wake_sleep", "flow_download", "lesson_click", "lesson_study", "open_close_book", "share", "view_detail", "viewer_study", "view_page", "wake_sleep", "micro_lib_search", "api", "set_token");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `add_shelf`");
            _db.execSQL("DELETE FROM `bookmark`");
            _db.execSQL("DELETE FROM `click_audio`");
            _db.execSQL("DELETE FROM `click_link`");
            _db.execSQL("DELETE FROM `click_video`");
            _db.execSQL("DELETE FROM `first_wake_sleep`");
            _db.execSQL("DELETE FROM `flow_download`");
            _db.execSQL("DELETE FROM `lesson_click`");
            _db.execSQL("DELETE FROM `lesson_study`");
            _db.execSQL("DELETE FROM `open_close_book`");
            _db.execSQL("DELETE FROM `share`");
            _db.execSQL("DELETE FROM `view_detail`");
            _db.execSQL("DELETE FROM `viewer_study`");
            _db.execSQL("DELETE FROM `view_page`");
            _db.execSQL("DELETE FROM `wake_sleep`");
            _db.execSQL("DELETE FROM `micro_lib_search`");
            _db.execSQL("DELETE FROM `api`");
            _db.execSQL("DELETE FROM `set_token`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AddShelfDao addShelfDao() {
        if (_addShelfDao != null) {
            return _addShelfDao;
        } else {
            synchronized (this) {
                if (_addShelfDao == null) {
                    _addShelfDao = new AddShelfDao2(this);
                }
                return _addShelfDao;
            }
        }
    }

    @Override
    public BookmarkStore bookmarkDao() {
        if (_bookmarkDao != null) {
            return _bookmarkDao;
        } else {
            synchronized (this) {
                if (_bookmarkDao == null) {
                    _bookmarkDao = new BookmarkDao(this);
                }
                return _bookmarkDao;
            }
        }
    }

    @Override
    public ClickAudioStore clickAudioDao() {
        if (_clickAudioDao != null) {
            return _clickAudioDao;
        } else {
            synchronized (this) {
                if (_clickAudioDao == null) {
                    _clickAudioDao = new ClickAudioDao(this);
                }
                return _clickAudioDao;
            }
        }
    }

    @Override
    public ClickLinkDao clickLinkDao() {
        if (_clickLinkDao != null) {
            return _clickLinkDao;
        } else {
            synchronized (this) {
                if (_clickLinkDao == null) {
                    _clickLinkDao = new ClickLinkDaoImpl(this);
                }
                return _clickLinkDao;
            }
        }
    }

    @Override
    public ClickVideoDao clickVideoDao() {
        if (_clickVideoDao != null) {
            return _clickVideoDao;
        } else {
            synchronized (this) {
                if (_clickVideoDao == null) {
                    _clickVideoDao = new ClickVideoDaoImpl(this);
                }
                return _clickVideoDao;
            }
        }
    }

    @Override
    public FirstWakeSleepDao firstWakeSleepDao() {
        if (_firstWakeSleepDao != null) {
            return _firstWakeSleepDao;
        } else {
            synchronized (this) {
                if (_firstWakeSleepDao == null) {
                    _firstWakeSleepDao = new FirstWakeSleepDaoImpl(this);
                }
                return _firstWakeSleepDao;
            }
        }
    }

    @Override
    public FlowDownloadDao flowDownloadDao() {
        if (_flowDownloadDao != null) {
            return _flowDownloadDao;
        } else {
            synchronized (this) {
                if (_flowDownloadDao == null) {
                    _flowDownloadDao = new FlowDownloadDaoImpl(this);
                }
                return _flowDownloadDao;
            }
        }
    }

    @Override
    public LessonClickDao lessonClickDao() {
        if (_lessonClickDao != null) {
            return _lessonClickDao;
        } else {
            synchronized (this) {
                if (_lessonClickDao == null) {
                    _lessonClickDao = new LessonClickDaoImpl(this);
                }
                return _lessonClickDao;
            }
        }
    }

    @Override
    public ViewerStudyRecordDao lessonStudyDao() {
        if (_lessonStudyDao != null) {
            return _lessonStudyDao;
        } else {
            synchronized (this) {
                if (_lessonStudyDao == null) {
                    _lessonStudyDao = new LessonStudyDaoImpl(this);
                }
                return _lessonStudyDao;
            }
        }
    }

    @Override
    public ShelfDao openCloseBookDao() {
        if (_openCloseBookDao != null) {
            return _openCloseBookDao;
        } else {
            synchronized (this) {
                if (_openCloseBookDao == null) {
                    _openCloseBookDao = new OpenCloseBookDao(this);
                }
                return _openCloseBookDao;
            }
        }
    }

    @Override
    public ShareStore shareDao() {
        if (_shareDao != null) {
            return _shareDao;
        } else {
            synchronized (this) {
                if (_shareDao == null) {
                    _shareDao = new ShareDaoImpl(this);
                }
                return _shareDao;
            }
        }
    }

    @Override
    public ViewDetailDao viewDetailDao() {
        if (_viewDetailDao != null) {
            return _viewDetailDao;
        } else {
            synchronized (this) {
                if (_viewDetailDao == null) {
                    _viewDetailDao = new ViewDetailDaoImpl(this);
                }
                return _viewDetailDao;
            }
        }
    }

    @Override
    public ViewerStudyDao viewerStudyDao() {
        if (_viewerStudyDao != null) {
            return _viewerStudyDao;
        } else {
            synchronized (this) {
                if (_viewerStudyDao == null) {
                    _viewerStudyDao = new ViewerStudyDaoImpl(this);
                }
                return _viewerStudyDao;
            }
        }
    }

    @Override
    public ViewPageDao viewPageDao() {
        if (_viewPageDao != null) {
            return _viewPageDao;
        } else {
            synchronized (this) {
                if (_viewPageDao == null) {
                    _viewPageDao = new ViewPageDaoImpl(this);
                }
                return _viewPageDao;
            }
        }
    }

    @Override
    public WakeSleepDao wakeSleepDao() {
        if (_wakeSleepDao != null) {
            return _wakeSleepDao;
        } else {
            synchronized (this) {
                if (_wakeSleepDao == null) {
                    _wakeSleepDao = new WakeSleepDaoImpl(this);
                }
                return _wakeSleepDao;
            }
        }
    }

    @Override
    public MicroLibSearchDao microLibSearchDao() {
        if (_microLibSearchDao != null) {
            return _microLibSearchDao;
        } else {
            synchronized (this) {
                if (_microLibSearchDao == null) {
                    _microLibSearchDao = new MicroLibSearchDaoImpl(this);
                }
                return _microLibSearchDao;
            }
        }
    }

    @Override
    public ApiDao apiDao() {
        if (_apiDao != null) {
            return _apiDao;
        } else {
            synchronized (this) {
                if (_apiDao == null) {
                    _apiDao = new ApiDaoImpl(this);
                }
                return _apiDao;
            }
        }
    }

    @Override
    public SetTokenStore setTokenDao() {
        if (_setTokenDao != null) {
            return _setTokenDao;
        } else {
            synchronized (this) {
                if (_setTokenDao == null) {
                    _setTokenDao = new SetTokenDao(this);
                }
                return _setTokenDao;
            }
        }
    }

    class StatisticSchemaCallback extends RoomOpenHelper.Delegate {
        final StatisticDatabase_Impl database;

        StatisticSchemaCallback(StatisticDatabase_Impl database, int version) {
            super(version);
            this.database = database;
        }

        // Creates every statistic table with its indices and records the schema hash.
        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `add_shelf` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_add_shelf_userId` ON `add_shelf` (`userId`)");
            db.execSQL("CREATE  INDEX `index_add_shelf_actTime` ON `add_shelf` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_bookmark_userId` ON `bookmark` (`userId`)");
            db.execSQL("CREATE  INDEX `index_bookmark_actTime` ON `bookmark` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `click_audio` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_click_audio_userId` ON `click_audio` (`userId`)");
            db.execSQL("CREATE  INDEX `index_click_audio_actTime` ON `click_audio` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `click_link` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `linkId` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_click_link_userId` ON `click_link` (`userId`)");
            db.execSQL("CREATE  INDEX `index_click_link_actTime` ON `click_link` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `click_video` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_click_video_userId` ON `click_video` (`userId`)");
            db.execSQL("CREATE  INDEX `index_click_video_actTime` ON `click_video` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `first_wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_first_wake_sleep_userId` ON `first_wake_sleep` (`userId`)");
            db.execSQL("CREATE  INDEX `index_first_wake_sleep_actTime` ON `first_wake_sleep` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `flow_download` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookFileType` INTEGER NOT NULL, `bookFileSize` INTEGER NOT NULL, `bookMediaId` INTEGER NOT NULL, `bookItemType` INTEGER NOT NULL, `flowLogType` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_flow_download_userId` ON `flow_download` (`userId`)");
            db.execSQL("CREATE  INDEX `index_flow_download_actTime` ON `flow_download` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_click` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` TEXT, `targetType` TEXT, `targetId` TEXT, `contentType` TEXT, `contentId` TEXT, `subContentType` TEXT, `subContentId` TEXT, `catalogId` TEXT, `tct` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_lesson_click_userId` ON `lesson_click` (`userId`)");
            db.execSQL("CREATE  INDEX `index_lesson_click_actTime` ON `lesson_click` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_study` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` TEXT, `targetType` TEXT, `targetId` TEXT, `bookViewNo` TEXT, `ct` TEXT, `ci` TEXT, `st` TEXT, `sci` TEXT, `tid` TEXT, `tct` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_lesson_study_userId` ON `lesson_study` (`userId`)");
            db.execSQL("CREATE  INDEX `index_lesson_study_actTime` ON `lesson_study` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `open_close_book` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `actionPageNo` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_open_close_book_userId` ON `open_close_book` (`userId`)");
            db.execSQL("CREATE  INDEX `index_open_close_book_actTime` ON `open_close_book` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `share` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `shareId` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `bot` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_share_userId` ON `share` (`userId`)");
            db.execSQL("CREATE  INDEX `index_share_actTime` ON `share` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `view_detail` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_view_detail_userId` ON `view_detail` (`userId`)");
            db.execSQL("CREATE  INDEX `index_view_detail_actTime` ON `view_detail` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `viewer_study` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` TEXT, `targetType` TEXT, `targetId` TEXT, `bookViewNo` TEXT, `tid` TEXT, `tct` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_viewer_study_userId` ON `viewer_study` (`userId`)");
            db.execSQL("CREATE  INDEX `index_viewer_study_actTime` ON `viewer_study` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `view_page` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `pagePercent` REAL NOT NULL, `isPurchase` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL, `sectionName` TEXT)");
            db.execSQL("CREATE  INDEX `index_view_page_userId` ON `view_page` (`userId`)");
            db.execSQL("CREATE  INDEX `index_view_page_actTime` ON `view_page` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_wake_sleep_userId` ON `wake_sleep` (`userId`)");
            db.execSQL("CREATE  INDEX `index_wake_sleep_actTime` ON `wake_sleep` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `micro_lib_search` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `keyword` TEXT, `adv` INTEGER NOT NULL, `advType` TEXT, `searchScope` TEXT, `pageNo` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `componentId` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_micro_lib_search_userId` ON `micro_lib_search` (`userId`)");
            db.execSQL("CREATE  INDEX `index_micro_lib_search_actTime` ON `micro_lib_search` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `api` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `statDomain` TEXT, `statSD` TEXT, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `set_token` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `ntk` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_set_token_userId` ON `set_token` (`userId`)");
            db.execSQL("CREATE  INDEX `index_set_token_actTime` ON `set_token` (`actTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b9eb0d1de6f1f9ecc0c4453c32cc570d')");
        }

        // Drops every statistic table.
        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `add_shelf`");
            db.execSQL("DROP TABLE IF EXISTS `bookmark`");
            db.execSQL("DROP TABLE IF EXISTS `click_audio`");
            db.execSQL("DROP TABLE IF EXISTS `click_link`");
            db.execSQL("DROP TABLE IF EXISTS `click_video`");
            db.execSQL("DROP TABLE IF EXISTS `first_wake_sleep`");
            db.execSQL("DROP TABLE IF EXISTS `flow_download`");
            db.execSQL("DROP TABLE IF EXISTS `lesson_click`");
            db.execSQL("DROP TABLE IF EXISTS `lesson_study`");
            db.execSQL("DROP TABLE IF EXISTS `open_close_book`");
            db.execSQL("DROP TABLE IF EXISTS `share`");
            db.execSQL("DROP TABLE IF EXISTS `view_detail`");
            db.execSQL("DROP TABLE IF EXISTS `viewer_study`");
            db.execSQL("DROP TABLE IF EXISTS `view_page`");
            db.execSQL("DROP TABLE IF EXISTS `wake_sleep`");
            db.execSQL("DROP TABLE IF EXISTS `micro_lib_search`");
            db.execSQL("DROP TABLE IF EXISTS `api`");
            db.execSQL("DROP TABLE IF EXISTS `set_token`");
        }

        // Notifies the registered database callbacks that the database was created.
        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            if (database.mCallbacks != null) {
                int size = database.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    database.mCallbacks.get(i).onCreate(db);
                }
            }
        }

        // Stores the opened database, initializes it and notifies the registered callbacks.
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            database.mDatabase = db;
            database.internalInitInvalidationTracker(db);
            if (database.mCallbacks != null) {
                int size = database.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    database.mCallbacks.get(i).onOpen(db);
                }
            }
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {

        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
        }

        // Checks that every table on disk matches the expected schema.
        @Override
        protected void validateMigration(SupportSQLiteDatabase db) {
            HashMap<String, TableInfo.Column> _columnsAddShelf = new HashMap<String, TableInfo.Column>(11);
            _columnsAddShelf.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsAddShelf.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsAddShelf.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsAddShelf.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsAddShelf.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsAddShelf.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsAddShelf.put("bookType", new TableInfo.Column("bookType", "INTEGER", true, 0));
            _columnsAddShelf.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0));
            _columnsAddShelf.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsAddShelf.put("targetType", new TableInfo.Column("targetType", "INTEGER", true, 0));
            _columnsAddShelf.put("targetId", new TableInfo.Column("targetId", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysAddShelf = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesAddShelf = new HashSet<TableInfo.Index>(2);
            _indicesAddShelf.add(new TableInfo.Index("index_add_shelf_userId", false, Arrays.asList("userId")));
            _indicesAddShelf.add(new TableInfo.Index("index_add_shelf_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoAddShelf = new TableInfo("add_shelf", _columnsAddShelf, _foreignKeysAddShelf, _indicesAddShelf);
            TableInfo _existingAddShelf = TableInfo.read(db, "add_shelf");
            if (!_infoAddShelf.equals(_existingAddShelf)) {
                throw new IllegalStateException("Migration didn't properly handle add_shelf(com.bravano.vvportal.statistic.datasource.StaAddShelf).\n"
                        + " Expected:\n" + _infoAddShelf + "\n"
                        + " Found:\n" + _existingAddShelf);
            }
            HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(11);
            _columnsBookmark.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsBookmark.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsBookmark.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsBookmark.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsBookmark.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsBookmark.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsBookmark.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsBookmark.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsBookmark.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsBookmark.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0));
            _columnsBookmark.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(2);
            _indicesBookmark.add(new TableInfo.Index("index_bookmark_userId", false, Arrays.asList("userId")));
            _indicesBookmark.add(new TableInfo.Index("index_bookmark_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
            TableInfo _existingBookmark = TableInfo.read(db, "bookmark");
            if (!_infoBookmark.equals(_existingBookmark)) {
                throw new IllegalStateException("Migration didn't properly handle bookmark(com.bravano.vvportal.statistic.datasource.StaBookmark).\n"
                        + " Expected:\n" + _infoBookmark + "\n"
                        + " Found:\n" + _existingBookmark);
            }
            HashMap<String, TableInfo.Column> _columnsClickAudio = new HashMap<String, TableInfo.Column>(12);
            _columnsClickAudio.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsClickAudio.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsClickAudio.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsClickAudio.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsClickAudio.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsClickAudio.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsClickAudio.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsClickAudio.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsClickAudio.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsClickAudio.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0));
            _columnsClickAudio.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 0));
            _columnsClickAudio.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysClickAudio = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesClickAudio = new HashSet<TableInfo.Index>(2);
            _indicesClickAudio.add(new TableInfo.Index("index_click_audio_userId", false, Arrays.asList("userId")));
            _indicesClickAudio.add(new TableInfo.Index("index_click_audio_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoClickAudio = new TableInfo("click_audio", _columnsClickAudio, _foreignKeysClickAudio, _indicesClickAudio);
            TableInfo _existingClickAudio = TableInfo.read(db, "click_audio");
            if (!_infoClickAudio.equals(_existingClickAudio)) {
                throw new IllegalStateException("Migration didn't properly handle click_audio(com.bravano.vvportal.statistic.datasource.StaClickAudio).\n"
                        + " Expected:\n" + _infoClickAudio + "\n"
                        + " Found:\n" + _existingClickAudio);
            }
            HashMap<String, TableInfo.Column> _columnsClickLink = new HashMap<String, TableInfo.Column>(11);
            _columnsClickLink.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsClickLink.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsClickLink.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsClickLink.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsClickLink.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsClickLink.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsClickLink.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsClickLink.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsClickLink.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsClickLink.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0));
            _columnsClickLink.put("linkId", new TableInfo.Column("linkId", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysClickLink = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesClickLink = new HashSet<TableInfo.Index>(2);
            _indicesClickLink.add(new TableInfo.Index("index_click_link_userId", false, Arrays.asList("userId")));
            _indicesClickLink.add(new TableInfo.Index("index_click_link_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoClickLink = new TableInfo("click_link", _columnsClickLink, _foreignKeysClickLink, _indicesClickLink);
            TableInfo _existingClickLink = TableInfo.read(db, "click_link");
            if (!_infoClickLink.equals(_existingClickLink)) {
                throw new IllegalStateException("Migration didn't properly handle click_link(com.bravano.vvportal.statistic.datasource.StaClickLink).\n"
                        + " Expected:\n" + _infoClickLink + "\n"
                        + " Found:\n" + _existingClickLink);
            }
            HashMap<String, TableInfo.Column> _columnsClickVideo = new HashMap<String, TableInfo.Column>(12);
            _columnsClickVideo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsClickVideo.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsClickVideo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsClickVideo.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsClickVideo.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsClickVideo.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsClickVideo.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsClickVideo.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsClickVideo.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsClickVideo.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0));
            _columnsClickVideo.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 0));
            _columnsClickVideo.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysClickVideo = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesClickVideo = new HashSet<TableInfo.Index>(2);
            _indicesClickVideo.add(new TableInfo.Index("index_click_video_userId", false, Arrays.asList("userId")));
            _indicesClickVideo.add(new TableInfo.Index("index_click_video_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoClickVideo = new TableInfo("click_video", _columnsClickVideo, _foreignKeysClickVideo, _indicesClickVideo);
            TableInfo _existingClickVideo = TableInfo.read(db, "click_video");
            if (!_infoClickVideo.equals(_existingClickVideo)) {
                throw new IllegalStateException("Migration didn't properly handle click_video(com.bravano.vvportal.statistic.datasource.StaClickVideo).\n"
                        + " Expected:\n" + _infoClickVideo + "\n"
                        + " Found:\n" + _existingClickVideo);
            }
            HashMap<String, TableInfo.Column> _columnsFirstWakeSleep = new HashMap<String, TableInfo.Column>(7);
            _columnsFirstWakeSleep.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsFirstWakeSleep.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsFirstWakeSleep.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsFirstWakeSleep.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsFirstWakeSleep.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsFirstWakeSleep.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsFirstWakeSleep.put("openOrClose", new TableInfo.Column("openOrClose", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysFirstWakeSleep = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesFirstWakeSleep = new HashSet<TableInfo.Index>(2);
            _indicesFirstWakeSleep.add(new TableInfo.Index("index_first_wake_sleep_userId", false, Arrays.asList("userId")));
            _indicesFirstWakeSleep.add(new TableInfo.Index("index_first_wake_sleep_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoFirstWakeSleep = new TableInfo("first_wake_sleep", _columnsFirstWakeSleep, _foreignKeysFirstWakeSleep, _indicesFirstWakeSleep);
            TableInfo _existingFirstWakeSleep = TableInfo.read(db, "first_wake_sleep");
            if (!_infoFirstWakeSleep.equals(_existingFirstWakeSleep)) {
                throw new IllegalStateException("Migration didn't properly handle first_wake_sleep(com.bravano.vvportal.statistic.datasource.StaFirstWakeSleep).\n"
                        + " Expected:\n" + _infoFirstWakeSleep + "\n"
                        + " Found:\n" + _existingFirstWakeSleep);
            }
            HashMap<String, TableInfo.Column> _columnsFlowDownload = new HashMap<String, TableInfo.Column>(13);
            _columnsFlowDownload.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsFlowDownload.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsFlowDownload.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsFlowDownload.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsFlowDownload.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsFlowDownload.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsFlowDownload.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsFlowDownload.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsFlowDownload.put("bookFileType", new TableInfo.Column("bookFileType", "INTEGER", true, 0));
            _columnsFlowDownload.put("bookFileSize", new TableInfo.Column("bookFileSize", "INTEGER", true, 0));
            _columnsFlowDownload.put("bookMediaId", new TableInfo.Column("bookMediaId", "INTEGER", true, 0));
            _columnsFlowDownload.put("bookItemType", new TableInfo.Column("bookItemType", "INTEGER", true, 0));
            _columnsFlowDownload.put("flowLogType", new TableInfo.Column("flowLogType", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysFlowDownload = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesFlowDownload = new HashSet<TableInfo.Index>(2);
            _indicesFlowDownload.add(new TableInfo.Index("index_flow_download_userId", false, Arrays.asList("userId")));
            _indicesFlowDownload.add(new TableInfo.Index("index_flow_download_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoFlowDownload = new TableInfo("flow_download", _columnsFlowDownload, _foreignKeysFlowDownload, _indicesFlowDownload);
            TableInfo _existingFlowDownload = TableInfo.read(db, "flow_download");
            if (!_infoFlowDownload.equals(_existingFlowDownload)) {
                throw new IllegalStateException("Migration didn't properly handle flow_download(com.bravano.vvportal.statistic.datasource.StaFlowDownload).\n"
                        + " Expected:\n" + _infoFlowDownload + "\n"
                        + " Found:\n" + _existingFlowDownload);
            }
            HashMap<String, TableInfo.Column> _columnsLessonClick = new HashMap<String, TableInfo.Column>(15);
            _columnsLessonClick.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsLessonClick.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsLessonClick.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsLessonClick.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsLessonClick.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsLessonClick.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsLessonClick.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "TEXT", false, 0));
            _columnsLessonClick.put("targetType", new TableInfo.Column("targetType", "TEXT", false, 0));
            _columnsLessonClick.put("targetId", new TableInfo.Column("targetId", "TEXT", false, 0));
            _columnsLessonClick.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0));
            _columnsLessonClick.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0));
            _columnsLessonClick.put("subContentType", new TableInfo.Column("subContentType", "TEXT", false, 0));
            _columnsLessonClick.put("subContentId", new TableInfo.Column("subContentId", "TEXT", false, 0));
            _columnsLessonClick.put("catalogId", new TableInfo.Column("catalogId", "TEXT", false, 0));
            _columnsLessonClick.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysLessonClick = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesLessonClick = new HashSet<TableInfo.Index>(2);
            _indicesLessonClick.add(new TableInfo.Index("index_lesson_click_userId", false, Arrays.asList("userId")));
            _indicesLessonClick.add(new TableInfo.Index("index_lesson_click_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoLessonClick = new TableInfo("lesson_click", _columnsLessonClick, _foreignKeysLessonClick, _indicesLessonClick);
            TableInfo _existingLessonClick = TableInfo.read(db, "lesson_click");
            if (!_infoLessonClick.equals(_existingLessonClick)) {
                throw new IllegalStateException("Migration didn't properly handle lesson_click(com.bravano.vvportal.statistic.datasource.StaLessonClick).\n"
                        + " Expected:\n" + _infoLessonClick + "\n"
                        + " Found:\n" + _existingLessonClick);
            }
            HashMap<String, TableInfo.Column> _columnsLessonStudy = new HashMap<String, TableInfo.Column>(16);
            _columnsLessonStudy.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsLessonStudy.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsLessonStudy.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsLessonStudy.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsLessonStudy.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsLessonStudy.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsLessonStudy.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "TEXT", false, 0));
            _columnsLessonStudy.put("targetType", new TableInfo.Column("targetType", "TEXT", false, 0));
            _columnsLessonStudy.put("targetId", new TableInfo.Column("targetId", "TEXT", false, 0));
            _columnsLessonStudy.put("bookViewNo", new TableInfo.Column("bookViewNo", "TEXT", false, 0));
            _columnsLessonStudy.put("ct", new TableInfo.Column("ct", "TEXT", false, 0));
            _columnsLessonStudy.put("ci", new TableInfo.Column("ci", "TEXT", false, 0));
            _columnsLessonStudy.put("st", new TableInfo.Column("st", "TEXT", false, 0));
            _columnsLessonStudy.put("sci", new TableInfo.Column("sci", "TEXT", false, 0));
            _columnsLessonStudy.put("tid", new TableInfo.Column("tid", "TEXT", false, 0));
            _columnsLessonStudy.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysLessonStudy = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesLessonStudy = new HashSet<TableInfo.Index>(2);
            _indicesLessonStudy.add(new TableInfo.Index("index_lesson_study_userId", false, Arrays.asList("userId")));
            _indicesLessonStudy.add(new TableInfo.Index("index_lesson_study_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoLessonStudy = new TableInfo("lesson_study", _columnsLessonStudy, _foreignKeysLessonStudy, _indicesLessonStudy);
            TableInfo _existingLessonStudy = TableInfo.read(db, "lesson_study");
            if (!_infoLessonStudy.equals(_existingLessonStudy)) {
                throw new IllegalStateException("Migration didn't properly handle lesson_study(com.bravano.vvportal.statistic.datasource.StaLessonStudy).\n"
                        + " Expected:\n" + _infoLessonStudy + "\n"
                        + " Found:\n" + _existingLessonStudy);
            }
            HashMap<String, TableInfo.Column> _columnsOpenCloseBook = new HashMap<String, TableInfo.Column>(15);
            _columnsOpenCloseBook.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsOpenCloseBook.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsOpenCloseBook.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsOpenCloseBook.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("actionPageNo", new TableInfo.Column("actionPageNo", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("isPurchase", new TableInfo.Column("isPurchase", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("openOrClose", new TableInfo.Column("openOrClose", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("bot", new TableInfo.Column("bot", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("tt", new TableInfo.Column("tt", "INTEGER", true, 0));
            _columnsOpenCloseBook.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysOpenCloseBook = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesOpenCloseBook = new HashSet<TableInfo.Index>(2);
            _indicesOpenCloseBook.add(new TableInfo.Index("index_open_close_book_userId", false, Arrays.asList("userId")));
            _indicesOpenCloseBook.add(new TableInfo.Index("index_open_close_book_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoOpenCloseBook = new TableInfo("open_close_book", _columnsOpenCloseBook, _foreignKeysOpenCloseBook, _indicesOpenCloseBook);
            TableInfo _existingOpenCloseBook = TableInfo.read(db, "open_close_book");
            if (!_infoOpenCloseBook.equals(_existingOpenCloseBook)) {
                throw new IllegalStateException("Migration didn't properly handle open_close_book(com.bravano.vvportal.statistic.datasource.StaOpenCloseBook).\n"
                        + " Expected:\n" + _infoOpenCloseBook + "\n"
                        + " Found:\n" + _existingOpenCloseBook);
            }
            HashMap<String, TableInfo.Column> _columnsShare = new HashMap<String, TableInfo.Column>(13);
            _columnsShare.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsShare.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsShare.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsShare.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsShare.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsShare.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsShare.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsShare.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsShare.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsShare.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0));
            _columnsShare.put("shareId", new TableInfo.Column("shareId", "INTEGER", true, 0));
            _columnsShare.put("tt", new TableInfo.Column("tt", "INTEGER", true, 0));
            _columnsShare.put("bot", new TableInfo.Column("bot", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysShare = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesShare = new HashSet<TableInfo.Index>(2);
            _indicesShare.add(new TableInfo.Index("index_share_userId", false, Arrays.asList("userId")));
            _indicesShare.add(new TableInfo.Index("index_share_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoShare = new TableInfo("share", _columnsShare, _foreignKeysShare, _indicesShare);
            TableInfo _existingShare = TableInfo.read(db, "share");
            if (!_infoShare.equals(_existingShare)) {
                throw new IllegalStateException("Migration didn't properly handle share(com.bravano.vvportal.statistic.datasource.StaShare).\n"
                        + " Expected:\n" + _infoShare + "\n"
                        + " Found:\n" + _existingShare);
            }
            HashMap<String, TableInfo.Column> _columnsViewDetail = new HashMap<String, TableInfo.Column>(11);
            _columnsViewDetail.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsViewDetail.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsViewDetail.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsViewDetail.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsViewDetail.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsViewDetail.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsViewDetail.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsViewDetail.put("targetType", new TableInfo.Column("targetType", "INTEGER", true, 0));
            _columnsViewDetail.put("targetId", new TableInfo.Column("targetId", "INTEGER", true, 0));
            _columnsViewDetail.put("bookType", new TableInfo.Column("bookType", "INTEGER", true, 0));
            _columnsViewDetail.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysViewDetail = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesViewDetail = new HashSet<TableInfo.Index>(2);
            _indicesViewDetail.add(new TableInfo.Index("index_view_detail_userId", false, Arrays.asList("userId")));
            _indicesViewDetail.add(new TableInfo.Index("index_view_detail_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoViewDetail = new TableInfo("view_detail", _columnsViewDetail, _foreignKeysViewDetail, _indicesViewDetail);
            TableInfo _existingViewDetail = TableInfo.read(db, "view_detail");
            if (!_infoViewDetail.equals(_existingViewDetail)) {
                throw new IllegalStateException("Migration didn't properly handle view_detail(com.bravano.vvportal.statistic.datasource.StaViewDetail).\n"
                        + " Expected:\n" + _infoViewDetail + "\n"
                        + " Found:\n" + _existingViewDetail);
            }
            HashMap<String, TableInfo.Column> _columnsViewerStudy = new HashMap<String, TableInfo.Column>(12);
            _columnsViewerStudy.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsViewerStudy.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsViewerStudy.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsViewerStudy.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsViewerStudy.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsViewerStudy.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsViewerStudy.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "TEXT", false, 0));
            _columnsViewerStudy.put("targetType", new TableInfo.Column("targetType", "TEXT", false, 0));
            _columnsViewerStudy.put("targetId", new TableInfo.Column("targetId", "TEXT", false, 0));
            _columnsViewerStudy.put("bookViewNo", new TableInfo.Column("bookViewNo", "TEXT", false, 0));
            _columnsViewerStudy.put("tid", new TableInfo.Column("tid", "TEXT", false, 0));
            _columnsViewerStudy.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysViewerStudy = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesViewerStudy = new HashSet<TableInfo.Index>(2);
            _indicesViewerStudy.add(new TableInfo.Index("index_viewer_study_userId", false, Arrays.asList("userId")));
            _indicesViewerStudy.add(new TableInfo.Index("index_viewer_study_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoViewerStudy = new TableInfo("viewer_study", _columnsViewerStudy, _foreignKeysViewerStudy, _indicesViewerStudy);
            TableInfo _existingViewerStudy = TableInfo.read(db, "viewer_study");
            if (!_infoViewerStudy.equals(_existingViewerStudy)) {
                throw new IllegalStateException("Migration didn't properly handle viewer_study(com.bravano.vvportal.statistic.datasource.StaViewerStudy).\n"
                        + " Expected:\n" + _infoViewerStudy + "\n"
                        + " Found:\n" + _existingViewerStudy);
            }
            HashMap<String, TableInfo.Column> _columnsViewPage = new HashMap<String, TableInfo.Column>(15);
            _columnsViewPage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsViewPage.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsViewPage.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsViewPage.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsViewPage.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsViewPage.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsViewPage.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsViewPage.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsViewPage.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsViewPage.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0));
            _columnsViewPage.put("pagePercent", new TableInfo.Column("pagePercent", "REAL", true, 0));
            _columnsViewPage.put("isPurchase", new TableInfo.Column("isPurchase", "INTEGER", true, 0));
            _columnsViewPage.put("bookType", new TableInfo.Column("bookType", "INTEGER", true, 0));
            _columnsViewPage.put("tct", new TableInfo.Column("tct", "INTEGER", true, 0));
            _columnsViewPage.put("sectionName", new TableInfo.Column("sectionName", "TEXT", false, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysViewPage = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesViewPage = new HashSet<TableInfo.Index>(2);
            _indicesViewPage.add(new TableInfo.Index("index_view_page_userId", false, Arrays.asList("userId")));
            _indicesViewPage.add(new TableInfo.Index("index_view_page_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoViewPage = new TableInfo("view_page", _columnsViewPage, _foreignKeysViewPage, _indicesViewPage);
            TableInfo _existingViewPage = TableInfo.read(db, "view_page");
            if (!_infoViewPage.equals(_existingViewPage)) {
                throw new IllegalStateException("Migration didn't properly handle view_page(com.bravano.vvportal.statistic.datasource.StaViewPage).\n"
                        + " Expected:\n" + _infoViewPage + "\n"
                        + " Found:\n" + _existingViewPage);
            }
            HashMap<String, TableInfo.Column> _columnsWakeSleep = new HashMap<String, TableInfo.Column>(7);
            _columnsWakeSleep.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsWakeSleep.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsWakeSleep.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsWakeSleep.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsWakeSleep.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsWakeSleep.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsWakeSleep.put("openOrClose", new TableInfo.Column("openOrClose", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysWakeSleep = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesWakeSleep = new HashSet<TableInfo.Index>(2);
            _indicesWakeSleep.add(new TableInfo.Index("index_wake_sleep_userId", false, Arrays.asList("userId")));
            _indicesWakeSleep.add(new TableInfo.Index("index_wake_sleep_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoWakeSleep = new TableInfo("wake_sleep", _columnsWakeSleep, _foreignKeysWakeSleep, _indicesWakeSleep);
            TableInfo _existingWakeSleep = TableInfo.read(db, "wake_sleep");
            if (!_infoWakeSleep.equals(_existingWakeSleep)) {
                throw new IllegalStateException("Migration didn't properly handle wake_sleep(com.bravano.vvportal.statistic.datasource.StaWakeSleep).\n"
                        + " Expected:\n" + _infoWakeSleep + "\n"
                        + " Found:\n" + _existingWakeSleep);
            }
            HashMap<String, TableInfo.Column> _columnsMicroLibSearch = new HashMap<String, TableInfo.Column>(17);
            _columnsMicroLibSearch.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsMicroLibSearch.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsMicroLibSearch.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsMicroLibSearch.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("targetCompanyId", new TableInfo.Column("targetCompanyId", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("bookViewNo", new TableInfo.Column("bookViewNo", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("isPurchase", new TableInfo.Column("isPurchase", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0));
            _columnsMicroLibSearch.put("adv", new TableInfo.Column("adv", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("advType", new TableInfo.Column("advType", "TEXT", false, 0));
            _columnsMicroLibSearch.put("searchScope", new TableInfo.Column("searchScope", "TEXT", false, 0));
            _columnsMicroLibSearch.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0));
            _columnsMicroLibSearch.put("componentId", new TableInfo.Column("componentId", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysMicroLibSearch = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesMicroLibSearch = new HashSet<TableInfo.Index>(2);
            _indicesMicroLibSearch.add(new TableInfo.Index("index_micro_lib_search_userId", false, Arrays.asList("userId")));
            _indicesMicroLibSearch.add(new TableInfo.Index("index_micro_lib_search_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoMicroLibSearch = new TableInfo("micro_lib_search", _columnsMicroLibSearch, _foreignKeysMicroLibSearch, _indicesMicroLibSearch);
            TableInfo _existingMicroLibSearch = TableInfo.read(db, "micro_lib_search");
            if (!_infoMicroLibSearch.equals(_existingMicroLibSearch)) {
                throw new IllegalStateException("Migration didn't properly handle micro_lib_search(com.bravano.vvportal.statistic.datasource.StaMicroLibSearch).\n"
                        + " Expected:\n" + _infoMicroLibSearch + "\n"
                        + " Found:\n" + _existingMicroLibSearch);
            }
            HashMap<String, TableInfo.Column> _columnsApi = new HashMap<String, TableInfo.Column>(4);
            _columnsApi.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsApi.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
            _columnsApi.put("statDomain", new TableInfo.Column("statDomain", "TEXT", false, 0));
            _columnsApi.put("statSD", new TableInfo.Column("statSD", "TEXT", false, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysApi = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesApi = new HashSet<TableInfo.Index>(0);
            TableInfo _infoApi = new TableInfo("api", _columnsApi, _foreignKeysApi, _indicesApi);
            TableInfo _existingApi = TableInfo.read(db, "api");
            if (!_infoApi.equals(_existingApi)) {
                throw new IllegalStateException("Migration didn't properly handle api(com.bravano.vvportal.statistic.datasource.StaAPI).\n"
                        + " Expected:\n" + _infoApi + "\n"
                        + " Found:\n" + _existingApi);
            }
            HashMap<String, TableInfo.Column> _columnsSetToken = new HashMap<String, TableInfo.Column>(7);
            _columnsSetToken.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsSetToken.put("openAppId", new TableInfo.Column("openAppId", "TEXT", false, 0));
            _columnsSetToken.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
            _columnsSetToken.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
            _columnsSetToken.put("oldVerName", new TableInfo.Column("oldVerName", "TEXT", false, 0));
            _columnsSetToken.put("actTime", new TableInfo.Column("actTime", "INTEGER", true, 0));
            _columnsSetToken.put("ntk", new TableInfo.Column("ntk", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysSetToken = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesSetToken = new HashSet<TableInfo.Index>(2);
            _indicesSetToken.add(new TableInfo.Index("index_set_token_userId", false, Arrays.asList("userId")));
            _indicesSetToken.add(new TableInfo.Index("index_set_token_actTime", false, Arrays.asList("actTime")));
            TableInfo _infoSetToken = new TableInfo("set_token", _columnsSetToken, _foreignKeysSetToken, _indicesSetToken);
            TableInfo _existingSetToken = TableInfo.read(db, "set_token");
            if (!_infoSetToken.equals(_existingSetToken)) {
                throw new IllegalStateException("Migration didn't properly handle set_token(com.bravano.vvportal.statistic.datasource.StaSetToken).\n"
                        + " Expected:\n" + _infoSetToken + "\n"
                        + " Found:\n" + _existingSetToken);
            }
        }
    }
}
