package com.bravano.vvportal.statistic;

import android.content.Context;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.statistic.db.BookmarkRecord;
import com.bravano.vvportal.statistic.db.LessonClickRecord;
import com.bravano.vvportal.statistic.db.MediaStatusCalculator;
import com.bravano.vvportal.statistic.db.SetTokenRecord;
import com.bravano.vvportal.statistic.db.ShareDetailRecord;
import com.bravano.vvportal.statistic.db.ShareRecord;
import com.bravano.vvportal.statistic.db.ShelfRecord;
import com.bravano.vvportal.statistic.db.ViewDetailRecord;
import com.bravano.vvportal.statistic.db.ViewPageRecord;
import com.bravano.vvportal.statistic.db.ViewerRecord;
import com.bravano.vvportal.statistic.db.ViewerStudyRecord2;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.HashHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class StatisticTracker {
    static final int UNKNOWN = -1;
    static final int FLOW_LOG_DOWNLOAD = 1;

    interface Task {
        void run(StatisticDatabase db) throws Exception;
    }

    static void save(Context context, final Task task) {
        final Context appContext = context.getApplicationContext();
        VVPApplication.instance.executor.execute(() -> {
            try {
                task.run(StatisticDatabase.getInstance(appContext));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    static void save(Task task) {
        save(VVPApplication.instance, task);
    }

    static String openAppId() {
        return VVPApplication.instance.appInfo.appIdentifier;
    }

    static int userId() {
        Member member = VVPApplication.instance.member;
        return member != null ? member.id : UNKNOWN;
    }

    static int userType() {
        Member member = VVPApplication.instance.member;
        return member != null ? member.type : UNKNOWN;
    }

    static String versionName() {
        return VVPApplication.instance.appInfo.versionName;
    }

    public static void startSession() {
        final SetTokenRecord record = new SetTokenRecord(openAppId(), userId(), versionName(), System.currentTimeMillis(), userType(), 1);
        save(db -> db.setTokenDao().insert(record));
    }

    public static void recordPageView(int bookId, int companyId, int pageNo, long bookViewNo, int pageCount, int isPurchase, int bookType, String sectionName) {
        double pagePercent = pageCount > 0 ? (double) pageNo / pageCount : 0;
        final ViewPageRecord record = new ViewPageRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                companyId, bookId, bookViewNo, pageNo, pagePercent, isPurchase, bookType, UNKNOWN, sectionName);
        save(db -> db.viewPageDao().insert(record));
    }

    public static void trackPage(int bookId, int companyId, int pageNo, long bookViewNo, int pageCount, int isPurchase, int bookType, String sectionName) {
        recordPageView(bookId, companyId, pageNo, bookViewNo, pageCount, isPurchase, bookType, sectionName);
    }

    public static void recordBookmark(int bookId, int companyId, int pageNo, long bookViewNo, int status) {
        final BookmarkRecord record = new BookmarkRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                companyId, bookId, bookViewNo, pageNo, status);
        save(db -> db.bookmarkDao().insert(record));
    }

    public static void trackPage(int bookId, int companyId, int pageNo, long bookViewNo, int status) {
        recordBookmark(bookId, companyId, pageNo, bookViewNo, status);
    }

    public static void recordMediaPlay(int bookId, int companyId, int pageNo, long bookViewNo, int mediaId, int itemType) {
        final ShareDetailRecord record = new ShareDetailRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                companyId, bookId, bookViewNo, pageNo, mediaId, itemType);
        save(db -> db.clickVideoDao().insert(record));
    }

    public static void trackBookVisit(boolean open, int bookId, int companyId, int pageNo, long bookViewNo, int tct, int bot, int tt, int isPurchase) {
        final ShelfRecord record = new ShelfRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                companyId, bookId, pageNo, bookViewNo, isPurchase, open ? 1 : 0, bot, tt, tct);
        save(db -> db.openCloseBookDao().insert(record));
    }

    public static void record(int bookId, int companyId, int pageNo, long bookViewNo, int shareId, int tt, int bot) {
        final ShareRecord record = new ShareRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                companyId, bookId, bookViewNo, pageNo, shareId, tt, bot);
        save(db -> db.shareDao().insert(record));
    }

    public static void recordDetailView(int companyId, int targetType, int targetId, int bookType) {
        final ViewDetailRecord record = new ViewDetailRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                companyId, targetType, targetId, bookType, UNKNOWN);
        save(db -> db.viewDetailDao().insert(record));
    }

    public static void trackDownload(int bookId, int companyId, int fileType, int mediaId, long fileSize, int itemType) {
        final ViewerRecord record = new ViewerRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                companyId, bookId, fileType, fileSize, mediaId, itemType, FLOW_LOG_DOWNLOAD);
        save(db -> db.flowDownloadDao().insert(record));
    }

    public static void trackMediaOpen(MediaDetail media, Book2 book) {
        recordLessonClick(media, book);
    }

    public static void trackExamOpen(MediaDetail media, Book2 book) {
        recordLessonClick(media, book);
    }

    private static void recordLessonClick(MediaDetail media, Book2 book) {
        MediaStatusCalculator status = new MediaStatusCalculator(media).computeStatus();
        final LessonClickRecord record = new LessonClickRecord(openAppId(), userId(), userType(), versionName(), System.currentTimeMillis(),
                String.valueOf(book.companyId), String.valueOf(book.type), String.valueOf(book.id),
                status.getStatusCode(), String.valueOf(media.mediaId), status.getSubCode(), status.getExtraCode(),
                String.valueOf(media.chapterId), book.bookType);
        save(db -> db.lessonClickDao().insert(record));
    }

    /**
     * Sends what was recorded: each table's rows go as JSON into a session folder (CacheDirectories), which is zipped
     * with a new password and put on the statistics host with its password file (FileHelper.uploadAllFiles).
     */
    public static void upload() {
        save(db -> {
            File sessionDir = CacheDirectories.createStatisticSessionDir();
            db.runInTransaction(() -> {
                List<String> tids = db.viewerStudyDao().getAllTids();
                List<Object> studies = new ArrayList<>();
                for (String tid : tids) studies.add(db.viewerStudyDao().findByTid(tid));
                List<Object> lessons = new ArrayList<>();
                for (String tid : db.lessonStudyDao().getAllTids()) {
                    ViewerStudyRecord2 first = db.lessonStudyDao().getEarliestByTid(tid);
                    ViewerStudyRecord2 last = db.lessonStudyDao().getLatestByTid(tid);
                    lessons.add(first);
                    if (last.id != first.id) lessons.add(last);
                }
                writeRows(sessionDir, "set_token", db.setTokenDao().getAll());
                writeRows(sessionDir, "add_shelf", db.addShelfDao().findAll());
                writeRows(sessionDir, "bookmark", db.bookmarkDao().getAll());
                writeRows(sessionDir, "click_audio", db.clickAudioDao().getAll());
                writeRows(sessionDir, "click_link", db.clickLinkDao().getAll());
                writeRows(sessionDir, "click_video", db.clickVideoDao().getAll());
                writeRows(sessionDir, "first_wake_sleep", db.firstWakeSleepDao().getAll());
                writeRows(sessionDir, "flow_download", db.flowDownloadDao().findSummaryBefore(System.currentTimeMillis() + 1));
                writeRows(sessionDir, "lesson_click", db.lessonClickDao().getAll());
                writeRows(sessionDir, "open_close_book", db.openCloseBookDao().findAll());
                writeRows(sessionDir, "share", db.shareDao().getAll());
                writeRows(sessionDir, "view_detail", db.viewDetailDao().getAll());
                writeRows(sessionDir, "viewer_study", studies);
                writeRows(sessionDir, "view_page", db.viewPageDao().getAll());
                writeRows(sessionDir, "wake_sleep", db.wakeSleepDao().getAll());
                writeRows(sessionDir, "micro_lib_search", db.microLibSearchDao().findAll());
                writeRows(sessionDir, "lesson_study", lessons);
                db.setTokenDao().clear();
                db.addShelfDao().deleteAll();
                db.bookmarkDao().clear();
                db.clickAudioDao().clear();
                db.clickLinkDao().clear();
                db.clickVideoDao().deleteAll();
                db.firstWakeSleepDao().deleteAll();
                db.flowDownloadDao().deleteAll();
                db.lessonClickDao().deleteAll();
                db.openCloseBookDao().deleteAll();
                db.shareDao().clear();
                db.viewDetailDao().clear();
                db.viewerStudyDao().deleteAll();
                db.viewPageDao().deleteAll();
                db.wakeSleepDao().deleteAll();
                db.microLibSearchDao().deleteAll();
                db.lessonStudyDao().deleteAll();
            });
            String[] written = sessionDir.list();
            if (written == null || written.length == 0) {
                sessionDir.delete();
                return;
            }
            String zipId = sessionDir.getName();
            String password = HashHelper.textMd5(UUID.randomUUID().toString());
            File zipDir = CacheDirectories.getLogZipDir();
            File zipFile = new File(zipDir, zipId + ".zip");
            File pwdFile = new File(zipDir, zipId);
            FileHelper.zipDirAndClear(sessionDir, zipFile, password);
            FileHelper.writeText(password, pwdFile);
            HashMap<String, File> zipFiles = new HashMap<>();
            zipFiles.put(zipId, zipFile);
            FileHelper.uploadAllFiles(ServerConfig.getStatUploadUrl("/temp/"), zipFiles, new ArrayList<>(Collections.singletonList(pwdFile)));
        });
    }

    private static void writeRows(File dir, String table, List<?> rows) {
        try {
            if (rows.isEmpty()) return;
            JSONArray array = new JSONArray();
            for (Object row : rows) {
                JSONObject item = new JSONObject();
                for (Class<?> c = row.getClass(); c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) item.put(f.getName(), f.get(row));
                    }
                }
                array.put(item);
            }
            FileHelper.writeText(array.toString(), new File(dir, table + ".json"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
