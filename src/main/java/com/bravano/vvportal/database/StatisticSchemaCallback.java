package com.bravano.vvportal.database;

import androidx.room.b.c_2;

import b.s.a.b_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

class StatisticSchemaCallback extends androidx.room.u.a_2 {
    final StatisticDatabase_Impl database;

    StatisticSchemaCallback(StatisticDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Creates every statistic table with its indices and records the schema hash.
    @Override
    public void a(b_2 db) {
        db.b("CREATE TABLE IF NOT EXISTS `add_shelf` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_add_shelf_userId` ON `add_shelf` (`userId`)");
        db.b("CREATE  INDEX `index_add_shelf_actTime` ON `add_shelf` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `bookmark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_bookmark_userId` ON `bookmark` (`userId`)");
        db.b("CREATE  INDEX `index_bookmark_actTime` ON `bookmark` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `click_audio` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_click_audio_userId` ON `click_audio` (`userId`)");
        db.b("CREATE  INDEX `index_click_audio_actTime` ON `click_audio` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `click_link` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `linkId` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_click_link_userId` ON `click_link` (`userId`)");
        db.b("CREATE  INDEX `index_click_link_actTime` ON `click_link` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `click_video` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_click_video_userId` ON `click_video` (`userId`)");
        db.b("CREATE  INDEX `index_click_video_actTime` ON `click_video` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `first_wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_first_wake_sleep_userId` ON `first_wake_sleep` (`userId`)");
        db.b("CREATE  INDEX `index_first_wake_sleep_actTime` ON `first_wake_sleep` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `flow_download` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookFileType` INTEGER NOT NULL, `bookFileSize` INTEGER NOT NULL, `bookMediaId` INTEGER NOT NULL, `bookItemType` INTEGER NOT NULL, `flowLogType` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_flow_download_userId` ON `flow_download` (`userId`)");
        db.b("CREATE  INDEX `index_flow_download_actTime` ON `flow_download` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `lesson_click` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` TEXT, `targetType` TEXT, `targetId` TEXT, `contentType` TEXT, `contentId` TEXT, `subContentType` TEXT, `subContentId` TEXT, `catalogId` TEXT, `tct` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_lesson_click_userId` ON `lesson_click` (`userId`)");
        db.b("CREATE  INDEX `index_lesson_click_actTime` ON `lesson_click` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `lesson_study` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` TEXT, `targetType` TEXT, `targetId` TEXT, `bookViewNo` TEXT, `ct` TEXT, `ci` TEXT, `st` TEXT, `sci` TEXT, `tid` TEXT, `tct` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_lesson_study_userId` ON `lesson_study` (`userId`)");
        db.b("CREATE  INDEX `index_lesson_study_actTime` ON `lesson_study` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `open_close_book` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `actionPageNo` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_open_close_book_userId` ON `open_close_book` (`userId`)");
        db.b("CREATE  INDEX `index_open_close_book_actTime` ON `open_close_book` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `share` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `shareId` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `bot` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_share_userId` ON `share` (`userId`)");
        db.b("CREATE  INDEX `index_share_actTime` ON `share` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `view_detail` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_view_detail_userId` ON `view_detail` (`userId`)");
        db.b("CREATE  INDEX `index_view_detail_actTime` ON `view_detail` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `viewer_study` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` TEXT, `targetType` TEXT, `targetId` TEXT, `bookViewNo` TEXT, `tid` TEXT, `tct` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_viewer_study_userId` ON `viewer_study` (`userId`)");
        db.b("CREATE  INDEX `index_viewer_study_actTime` ON `viewer_study` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `view_page` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `pagePercent` REAL NOT NULL, `isPurchase` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL, `sectionName` TEXT)");
        db.b("CREATE  INDEX `index_view_page_userId` ON `view_page` (`userId`)");
        db.b("CREATE  INDEX `index_view_page_actTime` ON `view_page` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_wake_sleep_userId` ON `wake_sleep` (`userId`)");
        db.b("CREATE  INDEX `index_wake_sleep_actTime` ON `wake_sleep` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `micro_lib_search` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `keyword` TEXT, `adv` INTEGER NOT NULL, `advType` TEXT, `searchScope` TEXT, `pageNo` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `componentId` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_micro_lib_search_userId` ON `micro_lib_search` (`userId`)");
        db.b("CREATE  INDEX `index_micro_lib_search_actTime` ON `micro_lib_search` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS `api` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `statDomain` TEXT, `statSD` TEXT, PRIMARY KEY(`id`))");
        db.b("CREATE TABLE IF NOT EXISTS `set_token` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `ntk` INTEGER NOT NULL)");
        db.b("CREATE  INDEX `index_set_token_userId` ON `set_token` (`userId`)");
        db.b("CREATE  INDEX `index_set_token_actTime` ON `set_token` (`actTime`)");
        db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b9eb0d1de6f1f9ecc0c4453c32cc570d')");
    }

    // Drops every statistic table.
    @Override
    public void b(b_2 db) {
        db.b("DROP TABLE IF EXISTS `add_shelf`");
        db.b("DROP TABLE IF EXISTS `bookmark`");
        db.b("DROP TABLE IF EXISTS `click_audio`");
        db.b("DROP TABLE IF EXISTS `click_link`");
        db.b("DROP TABLE IF EXISTS `click_video`");
        db.b("DROP TABLE IF EXISTS `first_wake_sleep`");
        db.b("DROP TABLE IF EXISTS `flow_download`");
        db.b("DROP TABLE IF EXISTS `lesson_click`");
        db.b("DROP TABLE IF EXISTS `lesson_study`");
        db.b("DROP TABLE IF EXISTS `open_close_book`");
        db.b("DROP TABLE IF EXISTS `share`");
        db.b("DROP TABLE IF EXISTS `view_detail`");
        db.b("DROP TABLE IF EXISTS `viewer_study`");
        db.b("DROP TABLE IF EXISTS `view_page`");
        db.b("DROP TABLE IF EXISTS `wake_sleep`");
        db.b("DROP TABLE IF EXISTS `micro_lib_search`");
        db.b("DROP TABLE IF EXISTS `api`");
        db.b("DROP TABLE IF EXISTS `set_token`");
    }

    // Notifies the registered database callbacks that the database was created.
    @Override
    protected void c(b_2 db) {
        if (database.h != null) {
            int size = database.h.size();
            for (int i = 0; i < size; i++) {
                database.h.get(i).a(db);
            }
        }
    }

    // Stores the opened database, initializes it and notifies the registered callbacks.
    @Override
    public void d(b_2 db) {
        database.a = db;
        database.a(db);
        if (database.h != null) {
            int size = database.h.size();
            for (int i = 0; i < size; i++) {
                database.h.get(i).b(db);
            }
        }
    }

    @Override
    public void e(b_2 db) {

    }

    @Override
    public void f(b_2 db) {
        androidx.room.b.b_2.a(db);
    }

    // Checks that every table on disk matches the expected schema.
    @Override
    protected void g(b_2 db) {
        HashMap<String, c_2.a_2> _columnsAddShelf = new HashMap<String, c_2.a_2>(11);
        _columnsAddShelf.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsAddShelf.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsAddShelf.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsAddShelf.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsAddShelf.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsAddShelf.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsAddShelf.put("bookType", new c_2.a_2("bookType", "INTEGER", true, 0));
        _columnsAddShelf.put("tct", new c_2.a_2("tct", "INTEGER", true, 0));
        _columnsAddShelf.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsAddShelf.put("targetType", new c_2.a_2("targetType", "INTEGER", true, 0));
        _columnsAddShelf.put("targetId", new c_2.a_2("targetId", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysAddShelf = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesAddShelf = new HashSet<c_2.d_2>(2);
        _indicesAddShelf.add(new c_2.d_2("index_add_shelf_userId", false, Arrays.asList("userId")));
        _indicesAddShelf.add(new c_2.d_2("index_add_shelf_actTime", false, Arrays.asList("actTime")));
        c_2 _infoAddShelf = new c_2("add_shelf", _columnsAddShelf, _foreignKeysAddShelf, _indicesAddShelf);
        c_2 _existingAddShelf = c_2.a(db, "add_shelf");
        if (!_infoAddShelf.equals(_existingAddShelf)) {
            throw new IllegalStateException("Migration didn't properly handle add_shelf(com.bravano.vvportal.statistic.datasource.StaAddShelf).\n"
                    + " Expected:\n" + _infoAddShelf + "\n"
                    + " Found:\n" + _existingAddShelf);
        }
        HashMap<String, c_2.a_2> _columnsBookmark = new HashMap<String, c_2.a_2>(11);
        _columnsBookmark.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsBookmark.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsBookmark.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsBookmark.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsBookmark.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsBookmark.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsBookmark.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsBookmark.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsBookmark.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsBookmark.put("pageNo", new c_2.a_2("pageNo", "INTEGER", true, 0));
        _columnsBookmark.put("status", new c_2.a_2("status", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysBookmark = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesBookmark = new HashSet<c_2.d_2>(2);
        _indicesBookmark.add(new c_2.d_2("index_bookmark_userId", false, Arrays.asList("userId")));
        _indicesBookmark.add(new c_2.d_2("index_bookmark_actTime", false, Arrays.asList("actTime")));
        c_2 _infoBookmark = new c_2("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        c_2 _existingBookmark = c_2.a(db, "bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
            throw new IllegalStateException("Migration didn't properly handle bookmark(com.bravano.vvportal.statistic.datasource.StaBookmark).\n"
                    + " Expected:\n" + _infoBookmark + "\n"
                    + " Found:\n" + _existingBookmark);
        }
        HashMap<String, c_2.a_2> _columnsClickAudio = new HashMap<String, c_2.a_2>(12);
        _columnsClickAudio.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsClickAudio.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsClickAudio.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsClickAudio.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsClickAudio.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsClickAudio.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsClickAudio.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsClickAudio.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsClickAudio.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsClickAudio.put("pageNo", new c_2.a_2("pageNo", "INTEGER", true, 0));
        _columnsClickAudio.put("mediaId", new c_2.a_2("mediaId", "INTEGER", true, 0));
        _columnsClickAudio.put("itemType", new c_2.a_2("itemType", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysClickAudio = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesClickAudio = new HashSet<c_2.d_2>(2);
        _indicesClickAudio.add(new c_2.d_2("index_click_audio_userId", false, Arrays.asList("userId")));
        _indicesClickAudio.add(new c_2.d_2("index_click_audio_actTime", false, Arrays.asList("actTime")));
        c_2 _infoClickAudio = new c_2("click_audio", _columnsClickAudio, _foreignKeysClickAudio, _indicesClickAudio);
        c_2 _existingClickAudio = c_2.a(db, "click_audio");
        if (!_infoClickAudio.equals(_existingClickAudio)) {
            throw new IllegalStateException("Migration didn't properly handle click_audio(com.bravano.vvportal.statistic.datasource.StaClickAudio).\n"
                    + " Expected:\n" + _infoClickAudio + "\n"
                    + " Found:\n" + _existingClickAudio);
        }
        HashMap<String, c_2.a_2> _columnsClickLink = new HashMap<String, c_2.a_2>(11);
        _columnsClickLink.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsClickLink.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsClickLink.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsClickLink.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsClickLink.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsClickLink.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsClickLink.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsClickLink.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsClickLink.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsClickLink.put("pageNo", new c_2.a_2("pageNo", "INTEGER", true, 0));
        _columnsClickLink.put("linkId", new c_2.a_2("linkId", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysClickLink = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesClickLink = new HashSet<c_2.d_2>(2);
        _indicesClickLink.add(new c_2.d_2("index_click_link_userId", false, Arrays.asList("userId")));
        _indicesClickLink.add(new c_2.d_2("index_click_link_actTime", false, Arrays.asList("actTime")));
        c_2 _infoClickLink = new c_2("click_link", _columnsClickLink, _foreignKeysClickLink, _indicesClickLink);
        c_2 _existingClickLink = c_2.a(db, "click_link");
        if (!_infoClickLink.equals(_existingClickLink)) {
            throw new IllegalStateException("Migration didn't properly handle click_link(com.bravano.vvportal.statistic.datasource.StaClickLink).\n"
                    + " Expected:\n" + _infoClickLink + "\n"
                    + " Found:\n" + _existingClickLink);
        }
        HashMap<String, c_2.a_2> _columnsClickVideo = new HashMap<String, c_2.a_2>(12);
        _columnsClickVideo.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsClickVideo.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsClickVideo.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsClickVideo.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsClickVideo.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsClickVideo.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsClickVideo.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsClickVideo.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsClickVideo.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsClickVideo.put("pageNo", new c_2.a_2("pageNo", "INTEGER", true, 0));
        _columnsClickVideo.put("mediaId", new c_2.a_2("mediaId", "INTEGER", true, 0));
        _columnsClickVideo.put("itemType", new c_2.a_2("itemType", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysClickVideo = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesClickVideo = new HashSet<c_2.d_2>(2);
        _indicesClickVideo.add(new c_2.d_2("index_click_video_userId", false, Arrays.asList("userId")));
        _indicesClickVideo.add(new c_2.d_2("index_click_video_actTime", false, Arrays.asList("actTime")));
        c_2 _infoClickVideo = new c_2("click_video", _columnsClickVideo, _foreignKeysClickVideo, _indicesClickVideo);
        c_2 _existingClickVideo = c_2.a(db, "click_video");
        if (!_infoClickVideo.equals(_existingClickVideo)) {
            throw new IllegalStateException("Migration didn't properly handle click_video(com.bravano.vvportal.statistic.datasource.StaClickVideo).\n"
                    + " Expected:\n" + _infoClickVideo + "\n"
                    + " Found:\n" + _existingClickVideo);
        }
        HashMap<String, c_2.a_2> _columnsFirstWakeSleep = new HashMap<String, c_2.a_2>(7);
        _columnsFirstWakeSleep.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsFirstWakeSleep.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsFirstWakeSleep.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsFirstWakeSleep.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsFirstWakeSleep.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsFirstWakeSleep.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsFirstWakeSleep.put("openOrClose", new c_2.a_2("openOrClose", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysFirstWakeSleep = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesFirstWakeSleep = new HashSet<c_2.d_2>(2);
        _indicesFirstWakeSleep.add(new c_2.d_2("index_first_wake_sleep_userId", false, Arrays.asList("userId")));
        _indicesFirstWakeSleep.add(new c_2.d_2("index_first_wake_sleep_actTime", false, Arrays.asList("actTime")));
        c_2 _infoFirstWakeSleep = new c_2("first_wake_sleep", _columnsFirstWakeSleep, _foreignKeysFirstWakeSleep, _indicesFirstWakeSleep);
        c_2 _existingFirstWakeSleep = c_2.a(db, "first_wake_sleep");
        if (!_infoFirstWakeSleep.equals(_existingFirstWakeSleep)) {
            throw new IllegalStateException("Migration didn't properly handle first_wake_sleep(com.bravano.vvportal.statistic.datasource.StaFirstWakeSleep).\n"
                    + " Expected:\n" + _infoFirstWakeSleep + "\n"
                    + " Found:\n" + _existingFirstWakeSleep);
        }
        HashMap<String, c_2.a_2> _columnsFlowDownload = new HashMap<String, c_2.a_2>(13);
        _columnsFlowDownload.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsFlowDownload.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsFlowDownload.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsFlowDownload.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsFlowDownload.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsFlowDownload.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsFlowDownload.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsFlowDownload.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsFlowDownload.put("bookFileType", new c_2.a_2("bookFileType", "INTEGER", true, 0));
        _columnsFlowDownload.put("bookFileSize", new c_2.a_2("bookFileSize", "INTEGER", true, 0));
        _columnsFlowDownload.put("bookMediaId", new c_2.a_2("bookMediaId", "INTEGER", true, 0));
        _columnsFlowDownload.put("bookItemType", new c_2.a_2("bookItemType", "INTEGER", true, 0));
        _columnsFlowDownload.put("flowLogType", new c_2.a_2("flowLogType", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysFlowDownload = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesFlowDownload = new HashSet<c_2.d_2>(2);
        _indicesFlowDownload.add(new c_2.d_2("index_flow_download_userId", false, Arrays.asList("userId")));
        _indicesFlowDownload.add(new c_2.d_2("index_flow_download_actTime", false, Arrays.asList("actTime")));
        c_2 _infoFlowDownload = new c_2("flow_download", _columnsFlowDownload, _foreignKeysFlowDownload, _indicesFlowDownload);
        c_2 _existingFlowDownload = c_2.a(db, "flow_download");
        if (!_infoFlowDownload.equals(_existingFlowDownload)) {
            throw new IllegalStateException("Migration didn't properly handle flow_download(com.bravano.vvportal.statistic.datasource.StaFlowDownload).\n"
                    + " Expected:\n" + _infoFlowDownload + "\n"
                    + " Found:\n" + _existingFlowDownload);
        }
        HashMap<String, c_2.a_2> _columnsLessonClick = new HashMap<String, c_2.a_2>(15);
        _columnsLessonClick.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsLessonClick.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsLessonClick.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsLessonClick.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsLessonClick.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsLessonClick.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsLessonClick.put("targetCompanyId", new c_2.a_2("targetCompanyId", "TEXT", false, 0));
        _columnsLessonClick.put("targetType", new c_2.a_2("targetType", "TEXT", false, 0));
        _columnsLessonClick.put("targetId", new c_2.a_2("targetId", "TEXT", false, 0));
        _columnsLessonClick.put("contentType", new c_2.a_2("contentType", "TEXT", false, 0));
        _columnsLessonClick.put("contentId", new c_2.a_2("contentId", "TEXT", false, 0));
        _columnsLessonClick.put("subContentType", new c_2.a_2("subContentType", "TEXT", false, 0));
        _columnsLessonClick.put("subContentId", new c_2.a_2("subContentId", "TEXT", false, 0));
        _columnsLessonClick.put("catalogId", new c_2.a_2("catalogId", "TEXT", false, 0));
        _columnsLessonClick.put("tct", new c_2.a_2("tct", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysLessonClick = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesLessonClick = new HashSet<c_2.d_2>(2);
        _indicesLessonClick.add(new c_2.d_2("index_lesson_click_userId", false, Arrays.asList("userId")));
        _indicesLessonClick.add(new c_2.d_2("index_lesson_click_actTime", false, Arrays.asList("actTime")));
        c_2 _infoLessonClick = new c_2("lesson_click", _columnsLessonClick, _foreignKeysLessonClick, _indicesLessonClick);
        c_2 _existingLessonClick = c_2.a(db, "lesson_click");
        if (!_infoLessonClick.equals(_existingLessonClick)) {
            throw new IllegalStateException("Migration didn't properly handle lesson_click(com.bravano.vvportal.statistic.datasource.StaLessonClick).\n"
                    + " Expected:\n" + _infoLessonClick + "\n"
                    + " Found:\n" + _existingLessonClick);
        }
        HashMap<String, c_2.a_2> _columnsLessonStudy = new HashMap<String, c_2.a_2>(16);
        _columnsLessonStudy.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsLessonStudy.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsLessonStudy.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsLessonStudy.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsLessonStudy.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsLessonStudy.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsLessonStudy.put("targetCompanyId", new c_2.a_2("targetCompanyId", "TEXT", false, 0));
        _columnsLessonStudy.put("targetType", new c_2.a_2("targetType", "TEXT", false, 0));
        _columnsLessonStudy.put("targetId", new c_2.a_2("targetId", "TEXT", false, 0));
        _columnsLessonStudy.put("bookViewNo", new c_2.a_2("bookViewNo", "TEXT", false, 0));
        _columnsLessonStudy.put("ct", new c_2.a_2("ct", "TEXT", false, 0));
        _columnsLessonStudy.put("ci", new c_2.a_2("ci", "TEXT", false, 0));
        _columnsLessonStudy.put("st", new c_2.a_2("st", "TEXT", false, 0));
        _columnsLessonStudy.put("sci", new c_2.a_2("sci", "TEXT", false, 0));
        _columnsLessonStudy.put("tid", new c_2.a_2("tid", "TEXT", false, 0));
        _columnsLessonStudy.put("tct", new c_2.a_2("tct", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysLessonStudy = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesLessonStudy = new HashSet<c_2.d_2>(2);
        _indicesLessonStudy.add(new c_2.d_2("index_lesson_study_userId", false, Arrays.asList("userId")));
        _indicesLessonStudy.add(new c_2.d_2("index_lesson_study_actTime", false, Arrays.asList("actTime")));
        c_2 _infoLessonStudy = new c_2("lesson_study", _columnsLessonStudy, _foreignKeysLessonStudy, _indicesLessonStudy);
        c_2 _existingLessonStudy = c_2.a(db, "lesson_study");
        if (!_infoLessonStudy.equals(_existingLessonStudy)) {
            throw new IllegalStateException("Migration didn't properly handle lesson_study(com.bravano.vvportal.statistic.datasource.StaLessonStudy).\n"
                    + " Expected:\n" + _infoLessonStudy + "\n"
                    + " Found:\n" + _existingLessonStudy);
        }
        HashMap<String, c_2.a_2> _columnsOpenCloseBook = new HashMap<String, c_2.a_2>(15);
        _columnsOpenCloseBook.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsOpenCloseBook.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsOpenCloseBook.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsOpenCloseBook.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("actionPageNo", new c_2.a_2("actionPageNo", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("isPurchase", new c_2.a_2("isPurchase", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("openOrClose", new c_2.a_2("openOrClose", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("bot", new c_2.a_2("bot", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("tt", new c_2.a_2("tt", "INTEGER", true, 0));
        _columnsOpenCloseBook.put("tct", new c_2.a_2("tct", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysOpenCloseBook = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesOpenCloseBook = new HashSet<c_2.d_2>(2);
        _indicesOpenCloseBook.add(new c_2.d_2("index_open_close_book_userId", false, Arrays.asList("userId")));
        _indicesOpenCloseBook.add(new c_2.d_2("index_open_close_book_actTime", false, Arrays.asList("actTime")));
        c_2 _infoOpenCloseBook = new c_2("open_close_book", _columnsOpenCloseBook, _foreignKeysOpenCloseBook, _indicesOpenCloseBook);
        c_2 _existingOpenCloseBook = c_2.a(db, "open_close_book");
        if (!_infoOpenCloseBook.equals(_existingOpenCloseBook)) {
            throw new IllegalStateException("Migration didn't properly handle open_close_book(com.bravano.vvportal.statistic.datasource.StaOpenCloseBook).\n"
                    + " Expected:\n" + _infoOpenCloseBook + "\n"
                    + " Found:\n" + _existingOpenCloseBook);
        }
        HashMap<String, c_2.a_2> _columnsShare = new HashMap<String, c_2.a_2>(13);
        _columnsShare.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsShare.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsShare.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsShare.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsShare.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsShare.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsShare.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsShare.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsShare.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsShare.put("pageNo", new c_2.a_2("pageNo", "INTEGER", true, 0));
        _columnsShare.put("shareId", new c_2.a_2("shareId", "INTEGER", true, 0));
        _columnsShare.put("tt", new c_2.a_2("tt", "INTEGER", true, 0));
        _columnsShare.put("bot", new c_2.a_2("bot", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysShare = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesShare = new HashSet<c_2.d_2>(2);
        _indicesShare.add(new c_2.d_2("index_share_userId", false, Arrays.asList("userId")));
        _indicesShare.add(new c_2.d_2("index_share_actTime", false, Arrays.asList("actTime")));
        c_2 _infoShare = new c_2("share", _columnsShare, _foreignKeysShare, _indicesShare);
        c_2 _existingShare = c_2.a(db, "share");
        if (!_infoShare.equals(_existingShare)) {
            throw new IllegalStateException("Migration didn't properly handle share(com.bravano.vvportal.statistic.datasource.StaShare).\n"
                    + " Expected:\n" + _infoShare + "\n"
                    + " Found:\n" + _existingShare);
        }
        HashMap<String, c_2.a_2> _columnsViewDetail = new HashMap<String, c_2.a_2>(11);
        _columnsViewDetail.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsViewDetail.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsViewDetail.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsViewDetail.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsViewDetail.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsViewDetail.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsViewDetail.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsViewDetail.put("targetType", new c_2.a_2("targetType", "INTEGER", true, 0));
        _columnsViewDetail.put("targetId", new c_2.a_2("targetId", "INTEGER", true, 0));
        _columnsViewDetail.put("bookType", new c_2.a_2("bookType", "INTEGER", true, 0));
        _columnsViewDetail.put("tct", new c_2.a_2("tct", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysViewDetail = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesViewDetail = new HashSet<c_2.d_2>(2);
        _indicesViewDetail.add(new c_2.d_2("index_view_detail_userId", false, Arrays.asList("userId")));
        _indicesViewDetail.add(new c_2.d_2("index_view_detail_actTime", false, Arrays.asList("actTime")));
        c_2 _infoViewDetail = new c_2("view_detail", _columnsViewDetail, _foreignKeysViewDetail, _indicesViewDetail);
        c_2 _existingViewDetail = c_2.a(db, "view_detail");
        if (!_infoViewDetail.equals(_existingViewDetail)) {
            throw new IllegalStateException("Migration didn't properly handle view_detail(com.bravano.vvportal.statistic.datasource.StaViewDetail).\n"
                    + " Expected:\n" + _infoViewDetail + "\n"
                    + " Found:\n" + _existingViewDetail);
        }
        HashMap<String, c_2.a_2> _columnsViewerStudy = new HashMap<String, c_2.a_2>(12);
        _columnsViewerStudy.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsViewerStudy.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsViewerStudy.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsViewerStudy.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsViewerStudy.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsViewerStudy.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsViewerStudy.put("targetCompanyId", new c_2.a_2("targetCompanyId", "TEXT", false, 0));
        _columnsViewerStudy.put("targetType", new c_2.a_2("targetType", "TEXT", false, 0));
        _columnsViewerStudy.put("targetId", new c_2.a_2("targetId", "TEXT", false, 0));
        _columnsViewerStudy.put("bookViewNo", new c_2.a_2("bookViewNo", "TEXT", false, 0));
        _columnsViewerStudy.put("tid", new c_2.a_2("tid", "TEXT", false, 0));
        _columnsViewerStudy.put("tct", new c_2.a_2("tct", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysViewerStudy = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesViewerStudy = new HashSet<c_2.d_2>(2);
        _indicesViewerStudy.add(new c_2.d_2("index_viewer_study_userId", false, Arrays.asList("userId")));
        _indicesViewerStudy.add(new c_2.d_2("index_viewer_study_actTime", false, Arrays.asList("actTime")));
        c_2 _infoViewerStudy = new c_2("viewer_study", _columnsViewerStudy, _foreignKeysViewerStudy, _indicesViewerStudy);
        c_2 _existingViewerStudy = c_2.a(db, "viewer_study");
        if (!_infoViewerStudy.equals(_existingViewerStudy)) {
            throw new IllegalStateException("Migration didn't properly handle viewer_study(com.bravano.vvportal.statistic.datasource.StaViewerStudy).\n"
                    + " Expected:\n" + _infoViewerStudy + "\n"
                    + " Found:\n" + _existingViewerStudy);
        }
        HashMap<String, c_2.a_2> _columnsViewPage = new HashMap<String, c_2.a_2>(15);
        _columnsViewPage.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsViewPage.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsViewPage.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsViewPage.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsViewPage.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsViewPage.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsViewPage.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsViewPage.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsViewPage.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsViewPage.put("pageNo", new c_2.a_2("pageNo", "INTEGER", true, 0));
        _columnsViewPage.put("pagePercent", new c_2.a_2("pagePercent", "REAL", true, 0));
        _columnsViewPage.put("isPurchase", new c_2.a_2("isPurchase", "INTEGER", true, 0));
        _columnsViewPage.put("bookType", new c_2.a_2("bookType", "INTEGER", true, 0));
        _columnsViewPage.put("tct", new c_2.a_2("tct", "INTEGER", true, 0));
        _columnsViewPage.put("sectionName", new c_2.a_2("sectionName", "TEXT", false, 0));
        HashSet<c_2.b_2> _foreignKeysViewPage = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesViewPage = new HashSet<c_2.d_2>(2);
        _indicesViewPage.add(new c_2.d_2("index_view_page_userId", false, Arrays.asList("userId")));
        _indicesViewPage.add(new c_2.d_2("index_view_page_actTime", false, Arrays.asList("actTime")));
        c_2 _infoViewPage = new c_2("view_page", _columnsViewPage, _foreignKeysViewPage, _indicesViewPage);
        c_2 _existingViewPage = c_2.a(db, "view_page");
        if (!_infoViewPage.equals(_existingViewPage)) {
            throw new IllegalStateException("Migration didn't properly handle view_page(com.bravano.vvportal.statistic.datasource.StaViewPage).\n"
                    + " Expected:\n" + _infoViewPage + "\n"
                    + " Found:\n" + _existingViewPage);
        }
        HashMap<String, c_2.a_2> _columnsWakeSleep = new HashMap<String, c_2.a_2>(7);
        _columnsWakeSleep.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsWakeSleep.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsWakeSleep.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsWakeSleep.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsWakeSleep.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsWakeSleep.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsWakeSleep.put("openOrClose", new c_2.a_2("openOrClose", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysWakeSleep = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesWakeSleep = new HashSet<c_2.d_2>(2);
        _indicesWakeSleep.add(new c_2.d_2("index_wake_sleep_userId", false, Arrays.asList("userId")));
        _indicesWakeSleep.add(new c_2.d_2("index_wake_sleep_actTime", false, Arrays.asList("actTime")));
        c_2 _infoWakeSleep = new c_2("wake_sleep", _columnsWakeSleep, _foreignKeysWakeSleep, _indicesWakeSleep);
        c_2 _existingWakeSleep = c_2.a(db, "wake_sleep");
        if (!_infoWakeSleep.equals(_existingWakeSleep)) {
            throw new IllegalStateException("Migration didn't properly handle wake_sleep(com.bravano.vvportal.statistic.datasource.StaWakeSleep).\n"
                    + " Expected:\n" + _infoWakeSleep + "\n"
                    + " Found:\n" + _existingWakeSleep);
        }
        HashMap<String, c_2.a_2> _columnsMicroLibSearch = new HashMap<String, c_2.a_2>(17);
        _columnsMicroLibSearch.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsMicroLibSearch.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsMicroLibSearch.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsMicroLibSearch.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("targetCompanyId", new c_2.a_2("targetCompanyId", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("bookId", new c_2.a_2("bookId", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("bookViewNo", new c_2.a_2("bookViewNo", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("isPurchase", new c_2.a_2("isPurchase", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("keyword", new c_2.a_2("keyword", "TEXT", false, 0));
        _columnsMicroLibSearch.put("adv", new c_2.a_2("adv", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("advType", new c_2.a_2("advType", "TEXT", false, 0));
        _columnsMicroLibSearch.put("searchScope", new c_2.a_2("searchScope", "TEXT", false, 0));
        _columnsMicroLibSearch.put("pageNo", new c_2.a_2("pageNo", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("pageCount", new c_2.a_2("pageCount", "INTEGER", true, 0));
        _columnsMicroLibSearch.put("componentId", new c_2.a_2("componentId", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysMicroLibSearch = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesMicroLibSearch = new HashSet<c_2.d_2>(2);
        _indicesMicroLibSearch.add(new c_2.d_2("index_micro_lib_search_userId", false, Arrays.asList("userId")));
        _indicesMicroLibSearch.add(new c_2.d_2("index_micro_lib_search_actTime", false, Arrays.asList("actTime")));
        c_2 _infoMicroLibSearch = new c_2("micro_lib_search", _columnsMicroLibSearch, _foreignKeysMicroLibSearch, _indicesMicroLibSearch);
        c_2 _existingMicroLibSearch = c_2.a(db, "micro_lib_search");
        if (!_infoMicroLibSearch.equals(_existingMicroLibSearch)) {
            throw new IllegalStateException("Migration didn't properly handle micro_lib_search(com.bravano.vvportal.statistic.datasource.StaMicroLibSearch).\n"
                    + " Expected:\n" + _infoMicroLibSearch + "\n"
                    + " Found:\n" + _existingMicroLibSearch);
        }
        HashMap<String, c_2.a_2> _columnsApi = new HashMap<String, c_2.a_2>(4);
        _columnsApi.put("id", new c_2.a_2("id", "INTEGER", true, 1));
        _columnsApi.put("time", new c_2.a_2("time", "INTEGER", true, 0));
        _columnsApi.put("statDomain", new c_2.a_2("statDomain", "TEXT", false, 0));
        _columnsApi.put("statSD", new c_2.a_2("statSD", "TEXT", false, 0));
        HashSet<c_2.b_2> _foreignKeysApi = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesApi = new HashSet<c_2.d_2>(0);
        c_2 _infoApi = new c_2("api", _columnsApi, _foreignKeysApi, _indicesApi);
        c_2 _existingApi = c_2.a(db, "api");
        if (!_infoApi.equals(_existingApi)) {
            throw new IllegalStateException("Migration didn't properly handle api(com.bravano.vvportal.statistic.datasource.StaAPI).\n"
                    + " Expected:\n" + _infoApi + "\n"
                    + " Found:\n" + _existingApi);
        }
        HashMap<String, c_2.a_2> _columnsSetToken = new HashMap<String, c_2.a_2>(7);
        _columnsSetToken.put("_id", new c_2.a_2("_id", "INTEGER", true, 1));
        _columnsSetToken.put("openAppId", new c_2.a_2("openAppId", "TEXT", false, 0));
        _columnsSetToken.put("userId", new c_2.a_2("userId", "INTEGER", true, 0));
        _columnsSetToken.put("userType", new c_2.a_2("userType", "INTEGER", true, 0));
        _columnsSetToken.put("oldVerName", new c_2.a_2("oldVerName", "TEXT", false, 0));
        _columnsSetToken.put("actTime", new c_2.a_2("actTime", "INTEGER", true, 0));
        _columnsSetToken.put("ntk", new c_2.a_2("ntk", "INTEGER", true, 0));
        HashSet<c_2.b_2> _foreignKeysSetToken = new HashSet<c_2.b_2>(0);
        HashSet<c_2.d_2> _indicesSetToken = new HashSet<c_2.d_2>(2);
        _indicesSetToken.add(new c_2.d_2("index_set_token_userId", false, Arrays.asList("userId")));
        _indicesSetToken.add(new c_2.d_2("index_set_token_actTime", false, Arrays.asList("actTime")));
        c_2 _infoSetToken = new c_2("set_token", _columnsSetToken, _foreignKeysSetToken, _indicesSetToken);
        c_2 _existingSetToken = c_2.a(db, "set_token");
        if (!_infoSetToken.equals(_existingSetToken)) {
            throw new IllegalStateException("Migration didn't properly handle set_token(com.bravano.vvportal.statistic.datasource.StaSetToken).\n"
                    + " Expected:\n" + _infoSetToken + "\n"
                    + " Found:\n" + _existingSetToken);
        }
    }
}
