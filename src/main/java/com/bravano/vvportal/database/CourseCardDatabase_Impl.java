package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.coursecache.dao.CardItemDao;
import com.bravano.vvportal.coursecache.dao.CardItemDaoImpl;
import com.bravano.vvportal.coursecache.dao.CardRecordDao;
import com.bravano.vvportal.coursecache.dao.CardRecordDaoImpl;
import com.bravano.vvportal.coursecache.dao.CourseCardCollectDao;
import com.bravano.vvportal.coursecache.dao.CourseCardCollectDaoImpl;
import com.bravano.vvportal.coursecache.dao.CourseCardGroupDaoImpl;
import com.bravano.vvportal.coursecache.dao.CourseItemGroupDao;
import com.bravano.vvportal.coursecache.dao.CourseItemGroupDaoImpl;
import com.bravano.vvportal.coursecache.dao.CourseLessonGroupDao;
import com.bravano.vvportal.coursecache.dao.CourseLessonGroupDaoImpl;
import com.bravano.vvportal.coursecache.dao.LessonRecordDao;
import com.bravano.vvportal.coursecache.dao.LessonRecordDaoImpl;
import com.bravano.vvportal.coursecache.dao.ResourceInfoDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CourseCardDatabase_Impl extends CourseCardDatabase {
    private volatile ResourceInfoDao _resourceInfoDao;
    private volatile CourseLessonGroupDao _lessonGroupDao;
    private volatile CardItemDao _cardItemDao;
    private volatile CourseItemGroupDao _itemGroupDao;
    private volatile CourseCardCollectDao _cardCollectDao;
    private volatile LessonRecordDao _lessonRecordDao;
    private volatile CardRecordDao _cardRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new CourseCardDatabaseDelegate(this, 1), "8630f37bddeded1604654dfa6e9d14ea");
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
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "course_card_group", "rel_course_lesson_group", "course_card_item", "rel_course_item_group", "course_card_collect", "course_lesson_record", "course_card_record");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `course_card_group`");
            _db.execSQL("DELETE FROM `rel_course_lesson_group`");
            _db.execSQL("DELETE FROM `course_card_item`");
            _db.execSQL("DELETE FROM `rel_course_item_group`");
            _db.execSQL("DELETE FROM `course_card_collect`");
            _db.execSQL("DELETE FROM `course_lesson_record`");
            _db.execSQL("DELETE FROM `course_card_record`");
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
    public ResourceInfoDao resourceInfoDao() {
        if (_resourceInfoDao != null) {
            return _resourceInfoDao;
        } else {
            synchronized (this) {
                if (_resourceInfoDao == null) {
                    _resourceInfoDao = new CourseCardGroupDaoImpl(this);
                }
                return _resourceInfoDao;
            }
        }
    }

    @Override
    public CourseLessonGroupDao lessonGroupDao() {
        if (_lessonGroupDao != null) {
            return _lessonGroupDao;
        } else {
            synchronized (this) {
                if (_lessonGroupDao == null) {
                    _lessonGroupDao = new CourseLessonGroupDaoImpl(this);
                }
                return _lessonGroupDao;
            }
        }
    }

    @Override
    public CardItemDao cardItemDao() {
        if (_cardItemDao != null) {
            return _cardItemDao;
        } else {
            synchronized (this) {
                if (_cardItemDao == null) {
                    _cardItemDao = new CardItemDaoImpl(this);
                }
                return _cardItemDao;
            }
        }
    }

    @Override
    public CourseItemGroupDao itemGroupDao() {
        if (_itemGroupDao != null) {
            return _itemGroupDao;
        } else {
            synchronized (this) {
                if (_itemGroupDao == null) {
                    _itemGroupDao = new CourseItemGroupDaoImpl(this);
                }
                return _itemGroupDao;
            }
        }
    }

    @Override
    public CourseCardCollectDao cardCollectDao() {
        if (_cardCollectDao != null) {
            return _cardCollectDao;
        } else {
            synchronized (this) {
                if (_cardCollectDao == null) {
                    _cardCollectDao = new CourseCardCollectDaoImpl(this);
                }
                return _cardCollectDao;
            }
        }
    }

    @Override
    public LessonRecordDao lessonRecordDao() {
        if (_lessonRecordDao != null) {
            return _lessonRecordDao;
        } else {
            synchronized (this) {
                if (_lessonRecordDao == null) {
                    _lessonRecordDao = new LessonRecordDaoImpl(this);
                }
                return _lessonRecordDao;
            }
        }
    }

    @Override
    public CardRecordDao cardRecordDao() {
        if (_cardRecordDao != null) {
            return _cardRecordDao;
        } else {
            synchronized (this) {
                if (_cardRecordDao == null) {
                    _cardRecordDao = new CardRecordDaoImpl(this);
                }
                return _cardRecordDao;
            }
        }
    }

    class CourseCardDatabaseDelegate extends RoomOpenHelper.Delegate {

        final CourseCardDatabase_Impl database;

        CourseCardDatabaseDelegate(final CourseCardDatabase_Impl database, final int i) {
            super(i);
            this.database = database;
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_group` (`groupId` INTEGER NOT NULL, `groupIdentify` TEXT, `libraryId` INTEGER NOT NULL, `groupName` TEXT, `groupDesc` TEXT, `groupOnline` INTEGER NOT NULL, `groupDeleted` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `groupFilterType` INTEGER NOT NULL, `groupCoverUrl` TEXT, `groupCoverPadXUrl` TEXT, `groupCoverPadYUrl` TEXT, `companyId` INTEGER NOT NULL, `groupIntro` TEXT, `groupIntro2` TEXT, `signIdf` TEXT, `cardIndexZip` TEXT, `cardDetailZip` TEXT, `headerZip` TEXT, `footerZip` TEXT, `ossPath` TEXT, `encryptType` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `libraryId`))");
            db.execSQL("CREATE  INDEX `index_course_card_group_updateTime` ON `course_card_group` (`updateTime`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `rel_course_lesson_group` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `libraryId` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_rel_course_lesson_group_bookId_lessonId` ON `rel_course_lesson_group` (`bookId`, `lessonId`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_item` (`libraryId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `itemName` TEXT, `itemIdentify` TEXT, `signIdf` TEXT, `positionStr` TEXT, `zipUrl` TEXT, `frontListenStatus` INTEGER NOT NULL, `frontRecordTime` INTEGER NOT NULL, `frontListenFile` TEXT, `backListenStatus` INTEGER NOT NULL, `backRecordTime` INTEGER NOT NULL, `backListenFile` TEXT, `front` INTEGER NOT NULL, `back` INTEGER NOT NULL, `ossPath` TEXT, PRIMARY KEY(`libraryId`, `itemId`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `rel_course_item_group` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `libraryId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL)");
            db.execSQL("CREATE  INDEX `index_rel_course_item_group_libraryId_groupId` ON `rel_course_item_group` (`libraryId`, `groupId`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_collect` (`bookId` INTEGER NOT NULL, `libraryId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `collectId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`collectId`, `userId`))");
            db.execSQL("CREATE  INDEX `index_course_card_collect_bookId` ON `course_card_collect` (`bookId`)");
            db.execSQL("CREATE  INDEX `index_course_card_collect_libraryId` ON `course_card_collect` (`libraryId`)");
            db.execSQL("CREATE  INDEX `index_course_card_collect_itemId` ON `course_card_collect` (`itemId`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `course_lesson_record` (`courseId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `unitIndex` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `userId`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_record` (`courseId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `cardIndex` INTEGER NOT NULL, `cardSize` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `userId`, `lessonId`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8630f37bddeded1604654dfa6e9d14ea')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `course_card_group`");
            db.execSQL("DROP TABLE IF EXISTS `rel_course_lesson_group`");
            db.execSQL("DROP TABLE IF EXISTS `course_card_item`");
            db.execSQL("DROP TABLE IF EXISTS `rel_course_item_group`");
            db.execSQL("DROP TABLE IF EXISTS `course_card_collect`");
            db.execSQL("DROP TABLE IF EXISTS `course_lesson_record`");
            db.execSQL("DROP TABLE IF EXISTS `course_card_record`");
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            if (database.mCallbacks != null) {
                int _size = database.mCallbacks.size();
                for (int _i = 0; _i < _size; _i++) {
                    database.mCallbacks.get(_i).onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            database.mDatabase = db;
            database.internalInitInvalidationTracker(db);
            if (database.mCallbacks != null) {
                int _size = database.mCallbacks.size();
                for (int _i = 0; _i < _size; _i++) {
                    database.mCallbacks.get(_i).onOpen(db);
                }
            }
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
        }

        @Override
        protected void validateMigration(SupportSQLiteDatabase db) {
            final HashMap<String, TableInfo.Column> _columnsCardGroup = new HashMap<String, TableInfo.Column>(23);
            _columnsCardGroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 1));
            _columnsCardGroup.put("groupIdentify", new TableInfo.Column("groupIdentify", "TEXT", false, 0));
            _columnsCardGroup.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 2));
            _columnsCardGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
            _columnsCardGroup.put("groupDesc", new TableInfo.Column("groupDesc", "TEXT", false, 0));
            _columnsCardGroup.put("groupOnline", new TableInfo.Column("groupOnline", "INTEGER", true, 0));
            _columnsCardGroup.put("groupDeleted", new TableInfo.Column("groupDeleted", "INTEGER", true, 0));
            _columnsCardGroup.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
            _columnsCardGroup.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
            _columnsCardGroup.put("groupFilterType", new TableInfo.Column("groupFilterType", "INTEGER", true, 0));
            _columnsCardGroup.put("groupCoverUrl", new TableInfo.Column("groupCoverUrl", "TEXT", false, 0));
            _columnsCardGroup.put("groupCoverPadXUrl", new TableInfo.Column("groupCoverPadXUrl", "TEXT", false, 0));
            _columnsCardGroup.put("groupCoverPadYUrl", new TableInfo.Column("groupCoverPadYUrl", "TEXT", false, 0));
            _columnsCardGroup.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0));
            _columnsCardGroup.put("groupIntro", new TableInfo.Column("groupIntro", "TEXT", false, 0));
            _columnsCardGroup.put("groupIntro2", new TableInfo.Column("groupIntro2", "TEXT", false, 0));
            _columnsCardGroup.put("signIdf", new TableInfo.Column("signIdf", "TEXT", false, 0));
            _columnsCardGroup.put("cardIndexZip", new TableInfo.Column("cardIndexZip", "TEXT", false, 0));
            _columnsCardGroup.put("cardDetailZip", new TableInfo.Column("cardDetailZip", "TEXT", false, 0));
            _columnsCardGroup.put("headerZip", new TableInfo.Column("headerZip", "TEXT", false, 0));
            _columnsCardGroup.put("footerZip", new TableInfo.Column("footerZip", "TEXT", false, 0));
            _columnsCardGroup.put("ossPath", new TableInfo.Column("ossPath", "TEXT", false, 0));
            _columnsCardGroup.put("encryptType", new TableInfo.Column("encryptType", "INTEGER", true, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCardGroup = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCardGroup = new HashSet<TableInfo.Index>(1);
            _indicesCardGroup.add(new TableInfo.Index("index_course_card_group_updateTime", false, Arrays.asList("updateTime")));
            final TableInfo _infoCardGroup = new TableInfo("course_card_group", _columnsCardGroup, _foreignKeysCardGroup, _indicesCardGroup);
            final TableInfo _existingCardGroup = TableInfo.read(db, "course_card_group");
            if (!_infoCardGroup.equals(_existingCardGroup)) {
                throw new IllegalStateException("Migration didn't properly handle course_card_group(com.bravano.vvportal.course.datasource.local.CourseCardGroup).\n"
                        + " Expected:\n" + _infoCardGroup + "\n"
                        + " Found:\n" + _existingCardGroup);
            }
            final HashMap<String, TableInfo.Column> _columnsRelCourseLessonGroup = new HashMap<String, TableInfo.Column>(5);
            _columnsRelCourseLessonGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsRelCourseLessonGroup.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsRelCourseLessonGroup.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 0));
            _columnsRelCourseLessonGroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
            _columnsRelCourseLessonGroup.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRelCourseLessonGroup = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesRelCourseLessonGroup = new HashSet<TableInfo.Index>(1);
            _indicesRelCourseLessonGroup.add(new TableInfo.Index("index_rel_course_lesson_group_bookId_lessonId", false, Arrays.asList("bookId", "lessonId")));
            final TableInfo _infoRelCourseLessonGroup = new TableInfo("rel_course_lesson_group", _columnsRelCourseLessonGroup, _foreignKeysRelCourseLessonGroup, _indicesRelCourseLessonGroup);
            final TableInfo _existingRelCourseLessonGroup = TableInfo.read(db, "rel_course_lesson_group");
            if (!_infoRelCourseLessonGroup.equals(_existingRelCourseLessonGroup)) {
                throw new IllegalStateException("Migration didn't properly handle rel_course_lesson_group(com.bravano.vvportal.course.datasource.local.RelCourseLessonGroup).\n"
                        + " Expected:\n" + _infoRelCourseLessonGroup + "\n"
                        + " Found:\n" + _existingRelCourseLessonGroup);
            }
            final HashMap<String, TableInfo.Column> _columnsCardItem = new HashMap<String, TableInfo.Column>(16);
            _columnsCardItem.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 1));
            _columnsCardItem.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 2));
            _columnsCardItem.put("itemName", new TableInfo.Column("itemName", "TEXT", false, 0));
            _columnsCardItem.put("itemIdentify", new TableInfo.Column("itemIdentify", "TEXT", false, 0));
            _columnsCardItem.put("signIdf", new TableInfo.Column("signIdf", "TEXT", false, 0));
            _columnsCardItem.put("positionStr", new TableInfo.Column("positionStr", "TEXT", false, 0));
            _columnsCardItem.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0));
            _columnsCardItem.put("frontListenStatus", new TableInfo.Column("frontListenStatus", "INTEGER", true, 0));
            _columnsCardItem.put("frontRecordTime", new TableInfo.Column("frontRecordTime", "INTEGER", true, 0));
            _columnsCardItem.put("frontListenFile", new TableInfo.Column("frontListenFile", "TEXT", false, 0));
            _columnsCardItem.put("backListenStatus", new TableInfo.Column("backListenStatus", "INTEGER", true, 0));
            _columnsCardItem.put("backRecordTime", new TableInfo.Column("backRecordTime", "INTEGER", true, 0));
            _columnsCardItem.put("backListenFile", new TableInfo.Column("backListenFile", "TEXT", false, 0));
            _columnsCardItem.put("front", new TableInfo.Column("front", "INTEGER", true, 0));
            _columnsCardItem.put("back", new TableInfo.Column("back", "INTEGER", true, 0));
            _columnsCardItem.put("ossPath", new TableInfo.Column("ossPath", "TEXT", false, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCardItem = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCardItem = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCardItem = new TableInfo("course_card_item", _columnsCardItem, _foreignKeysCardItem, _indicesCardItem);
            final TableInfo _existingCardItem = TableInfo.read(db, "course_card_item");
            if (!_infoCardItem.equals(_existingCardItem)) {
                throw new IllegalStateException("Migration didn't properly handle course_card_item(com.bravano.vvportal.course.datasource.local.CourseCardItem).\n"
                        + " Expected:\n" + _infoCardItem + "\n"
                        + " Found:\n" + _existingCardItem);
            }
            final HashMap<String, TableInfo.Column> _columnsRelCourseItemGroup = new HashMap<String, TableInfo.Column>(4);
            _columnsRelCourseItemGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
            _columnsRelCourseItemGroup.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 0));
            _columnsRelCourseItemGroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
            _columnsRelCourseItemGroup.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRelCourseItemGroup = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesRelCourseItemGroup = new HashSet<TableInfo.Index>(1);
            _indicesRelCourseItemGroup.add(new TableInfo.Index("index_rel_course_item_group_libraryId_groupId", false, Arrays.asList("libraryId", "groupId")));
            final TableInfo _infoRelCourseItemGroup = new TableInfo("rel_course_item_group", _columnsRelCourseItemGroup, _foreignKeysRelCourseItemGroup, _indicesRelCourseItemGroup);
            final TableInfo _existingRelCourseItemGroup = TableInfo.read(db, "rel_course_item_group");
            if (!_infoRelCourseItemGroup.equals(_existingRelCourseItemGroup)) {
                throw new IllegalStateException("Migration didn't properly handle rel_course_item_group(com.bravano.vvportal.course.datasource.local.RelCourseItemGroup).\n"
                        + " Expected:\n" + _infoRelCourseItemGroup + "\n"
                        + " Found:\n" + _existingRelCourseItemGroup);
            }
            final HashMap<String, TableInfo.Column> _columnsCardCollect = new HashMap<String, TableInfo.Column>(7);
            _columnsCardCollect.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
            _columnsCardCollect.put("libraryId", new TableInfo.Column("libraryId", "INTEGER", true, 0));
            _columnsCardCollect.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
            _columnsCardCollect.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0));
            _columnsCardCollect.put("collectId", new TableInfo.Column("collectId", "INTEGER", true, 1));
            _columnsCardCollect.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2));
            _columnsCardCollect.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCardCollect = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCardCollect = new HashSet<TableInfo.Index>(3);
            _indicesCardCollect.add(new TableInfo.Index("index_course_card_collect_bookId", false, Arrays.asList("bookId")));
            _indicesCardCollect.add(new TableInfo.Index("index_course_card_collect_libraryId", false, Arrays.asList("libraryId")));
            _indicesCardCollect.add(new TableInfo.Index("index_course_card_collect_itemId", false, Arrays.asList("itemId")));
            final TableInfo _infoCardCollect = new TableInfo("course_card_collect", _columnsCardCollect, _foreignKeysCardCollect, _indicesCardCollect);
            final TableInfo _existingCardCollect = TableInfo.read(db, "course_card_collect");
            if (!_infoCardCollect.equals(_existingCardCollect)) {
                throw new IllegalStateException("Migration didn't properly handle course_card_collect(com.bravano.vvportal.course.datasource.local.CourseCardCollect).\n"
                        + " Expected:\n" + _infoCardCollect + "\n"
                        + " Found:\n" + _existingCardCollect);
            }
            final HashMap<String, TableInfo.Column> _columnsLessonRecord = new HashMap<String, TableInfo.Column>(5);
            _columnsLessonRecord.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 1));
            _columnsLessonRecord.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2));
            _columnsLessonRecord.put("unitIndex", new TableInfo.Column("unitIndex", "INTEGER", true, 0));
            _columnsLessonRecord.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0));
            _columnsLessonRecord.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysLessonRecord = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesLessonRecord = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoLessonRecord = new TableInfo("course_lesson_record", _columnsLessonRecord, _foreignKeysLessonRecord, _indicesLessonRecord);
            final TableInfo _existingLessonRecord = TableInfo.read(db, "course_lesson_record");
            if (!_infoLessonRecord.equals(_existingLessonRecord)) {
                throw new IllegalStateException("Migration didn't properly handle course_lesson_record(com.bravano.vvportal.course.datasource.local.CourseLessonRecord).\n"
                        + " Expected:\n" + _infoLessonRecord + "\n"
                        + " Found:\n" + _existingLessonRecord);
            }
            final HashMap<String, TableInfo.Column> _columnsCardRecord = new HashMap<String, TableInfo.Column>(5);
            _columnsCardRecord.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 1));
            _columnsCardRecord.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2));
            _columnsCardRecord.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 3));
            _columnsCardRecord.put("cardIndex", new TableInfo.Column("cardIndex", "INTEGER", true, 0));
            _columnsCardRecord.put("cardSize", new TableInfo.Column("cardSize", "INTEGER", true, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCardRecord = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCardRecord = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCardRecord = new TableInfo("course_card_record", _columnsCardRecord, _foreignKeysCardRecord, _indicesCardRecord);
            final TableInfo _existingCardRecord = TableInfo.read(db, "course_card_record");
            if (!_infoCardRecord.equals(_existingCardRecord)) {
                throw new IllegalStateException("Migration didn't properly handle course_card_record(com.bravano.vvportal.course.datasource.local.CourseCardRecord).\n"
                        + " Expected:\n" + _infoCardRecord + "\n"
                        + " Found:\n" + _existingCardRecord);
            }
        }
    }
}
