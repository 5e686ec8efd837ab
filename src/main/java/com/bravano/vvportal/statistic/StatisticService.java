package com.bravano.vvportal.statistic;

import android.content.Context;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.statistic.db.MediaStatusCalculator;
import com.bravano.vvportal.statistic.db.ViewerStudyRecord;
import com.bravano.vvportal.statistic.db.ViewerStudyRecord2;

public class StatisticService {
    static final String TARGET_TYPE_COURSE = "1";

    public static void logCourseStart(Context context, Book2 book, Book2 subBook, String sessionKey) {
        logCourseStudy(context, subBook != null ? subBook : book, sessionKey);
    }

    public static void logCourseStart(Context context, Book2 book, MediaDetail media, String sessionKey) {
        logLessonStudy(context, book, media, sessionKey);
    }

    public static void logCourseEnd(Context context, Book2 book, Book2 subBook, String sessionKey, MediaDetail media) {
        logCourseStudy(context, subBook != null ? subBook : book, sessionKey);
        if (media != null) {
            logLessonStudy(context, book, media, sessionKey);
        }
    }

    private static void logCourseStudy(Context context, Book2 book, String sessionKey) {
        final ViewerStudyRecord record = new ViewerStudyRecord(StatisticTracker.openAppId(), StatisticTracker.userId(),
                StatisticTracker.userType(), StatisticTracker.versionName(), System.currentTimeMillis(),
                String.valueOf(VVPApplication.instance.appInfo.companyId), TARGET_TYPE_COURSE, String.valueOf(book.id),
                sessionKey, sessionKey, StatisticTracker.UNKNOWN);
        StatisticTracker.save(context, db -> db.viewerStudyDao().insert(record));
    }

    private static void logLessonStudy(Context context, Book2 book, MediaDetail media, String sessionKey) {
        MediaStatusCalculator status = new MediaStatusCalculator(media).computeStatus();
        final ViewerStudyRecord2 record = new ViewerStudyRecord2(StatisticTracker.openAppId(), StatisticTracker.userId(),
                StatisticTracker.userType(), StatisticTracker.versionName(), System.currentTimeMillis(),
                String.valueOf(VVPApplication.instance.appInfo.companyId), TARGET_TYPE_COURSE, String.valueOf(book.id),
                sessionKey, sessionKey, status.getStatusCode(), String.valueOf(media.mediaId), status.getSubCode(),
                status.getExtraCode(), StatisticTracker.UNKNOWN);
        StatisticTracker.save(context, db -> db.lessonStudyDao().insert(record));
    }
}
