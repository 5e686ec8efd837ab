/*
 * Stores lessons in the lesson_info table, reads them back as MediaDetail objects, and turns
 * stored rows into queued download tasks. Every write goes through toContentValues, which drops -1
 * numbers and empty strings so that an update keeps the stored column. Upserts check against the
 * set of lesson ids already in the table, while replaceCourseLessons deletes and re-inserts inside
 * one transaction. Rows whose course type is 9999 are handled as their own set, apart from a
 * course's other lessons. On reads, readLessons builds each MediaDetail and, for ordinary lessons,
 * adds read position, encrypted streams and year/month taken from the stored time.
 */
package com.bravano.vvportal.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.util2.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Only static helpers with no fields, so every method works through the ViewerAccessor it is
 * given.
 */
public class LessonDao {

    /**
     * Gathers the mediaList of every book into one list, so upsertLessons reads the lesson_id
     * column once for all books. Books with a null or empty list add nothing.
     */
    public static void saveAllChapterLessons(final ViewerAccessor accessor, List<Book2> books) {
        List<MediaDetail> lessons = new ArrayList<>();
        for (Book2 book : books) {
            if (book.mediaList != null && !book.mediaList.isEmpty()) {
                lessons.addAll(book.mediaList);
            }
        }
        upsertLessons(accessor, lessons);
    }

    /**
     * Does nothing for a null or empty list. Otherwise each lesson becomes an update if its id is
     * already stored, or an insert if not.
     */
    private static void upsertLessons(final ViewerAccessor accessor, List<MediaDetail> lessons) {
        if (lessons != null && !lessons.isEmpty()) {
            // Snapshot taken once before the loop. Lessons inserted during this call are not added
            // to it, so a duplicate id later in the same list is inserted again rather than
            // updated.
            ArrayList<Integer> dbLessonIDs = BookDao.queryIntColumn(accessor, "lesson_info", "lesson_id");
            // One ContentValues is reused for all lessons; toContentValues clears it first, so no
            // columns carry over from the previous lesson.
            ContentValues values = new ContentValues();
            for (MediaDetail md : lessons) {
                toContentValues(values, md);
                // md.lessonId is autoboxed, so ArrayList.contains compares by value with a linear
                // scan for each lesson. Because skipped fields are absent from values, an update
                // leaves those stored columns untouched.
                if (dbLessonIDs.contains(md.lessonId)) {
                    accessor.update("lesson_info", values, "lesson_id =?", new String[]{String.valueOf(md.lessonId)});
                } else {
                    accessor.insert("lesson_info", "lesson_id", values);
                }
            }
        }
    }

    /**
     * Upserts one book's lessons; a null or empty mediaList writes nothing.
     */
    public static void saveChapterLessons(final ViewerAccessor accessor, Book2 book) {
        upsertLessons(accessor, book.mediaList);
    }

    /**
     * Maps a lesson to column values after clearing the target. A -1 number or an empty string
     * counts as "no value" and is left out. For example, a lesson with size -1 writes no
     * lesson_size, so an update keeps the stored size.
     */
    private static void toContentValues(final ContentValues values, MediaDetail lesson) {
        values.clear();
        if (lesson.lessonId != -1) values.put("lesson_id", lesson.lessonId);
        if (lesson.courseId != -1) values.put("lesson_course_id", lesson.courseId);
        if (lesson.courseType != -1) values.put("lesson_course_type", lesson.courseType);
        if (lesson.createTime != -1) values.put("lesson_create_time", lesson.createTime);
        if (lesson.webId != -1) values.put("lesson_web_id", lesson.webId);
        if (lesson.webServiceId != -1) values.put("lesson_web_service_id", lesson.webServiceId);
        if (lesson.webServiceType != -1) values.put("lesson_web_service_type", lesson.webServiceType);
        if (!TextUtils.isEmpty(lesson.webServiceTitle)) values.put("lesson_web_service_title", lesson.webServiceTitle);
        if (!TextUtils.isEmpty(lesson.webServiceUrl)) values.put("lesson_web_service_url", lesson.webServiceUrl);
        if (!TextUtils.isEmpty(lesson.name)) values.put("lesson_name", lesson.name);
        if (!TextUtils.isEmpty(lesson.fileUrl)) values.put("lesson_file_url", lesson.fileUrl);
        if (!TextUtils.isEmpty(lesson.videoImageUrl)) values.put("lesson_video_image_url", lesson.videoImageUrl);
        if (!TextUtils.isEmpty(lesson.subtitleUrl)) values.put("lesson_subtitle_url", lesson.subtitleUrl);
        if (!TextUtils.isEmpty(lesson.eVideoId)) values.put("lesson_e_video_id", lesson.eVideoId);
        if (lesson.lessonNo != -1) values.put("lesson_no", lesson.lessonNo);
        if (lesson.eVideoServiceId != -1) values.put("lesson_e_video_service_id", lesson.eVideoServiceId);
        if (lesson.hasSubtitle != -1) values.put("lesson_has_subtitle", lesson.hasSubtitle);
        if (lesson.duration != -1) values.put("lesson_duration", lesson.duration);
        if (lesson.size != -1) values.put("lesson_size", lesson.size);
        // Written on every save, including updates, so saving a lesson resets its stored download
        // progress to 0.
        values.put("lesson_file_download_progress", 0);
        if (lesson.fileStatus != -1) values.put("lesson_file_status", lesson.fileStatus);
        if (lesson.width != -1) values.put("lesson_width", lesson.width);
        if (lesson.height != -1) values.put("lesson_height", lesson.height);
        if (lesson.subBookId != -1) values.put("lesson_sub_book_id", lesson.subBookId);
        if (!TextUtils.isEmpty(lesson.subBookIdentifier))
            values.put("lesson_sub_book_identifier", lesson.subBookIdentifier);
        // Unlike most fields, these four are written without a check, so -1 or null values here
        // overwrite what is stored.
        values.put("lesson_trial_lesson_no", lesson.trialLessonNo);
        values.put("lesson_node_name", lesson.nodeName);
        if(lesson.nodeId != -1) values.put("lesson_node_id", lesson.nodeId);
        values.put("lesson_icon", lesson.icon);
        values.put("lesson_node_cover", lesson.nodeCover);
    }

    /**
     * Reads the download-related columns of every lesson in the course and passes each row to
     * addDownloadTasks. Nothing happens if the query returns null.
     */
    public static void refreshDownloadTasks(final ViewerAccessor accessor, int courseId) {
        String[] projection = new String[]{
                "lesson_no",
                "lesson_size",
                "lesson_file_url",
                "lesson_subtitle_url",
                "lesson_has_subtitle",
                "lesson_course_type",
                "lesson_e_video_service_id",
                "lesson_e_video_id"
        };
        Cursor c = accessor.query("lesson_info",
                projection,
                "lesson_course_id =?",
                new String[]{String.valueOf(courseId)},
                null, null, null);
        if (c != null) {
            // Shared by all insertResourceTask calls in the loop; it is handed on to
            // BookDao.insertFileInfo for each task.
            ContentValues values = new ContentValues();
            while (c.moveToNext()) {
                int lessonNo = c.getInt(c.getColumnIndex("lesson_no"));
                int hasSubtitle = c.getInt(c.getColumnIndex("lesson_has_subtitle"));
                int courseType = c.getInt(c.getColumnIndex("lesson_course_type"));
                int serviceId = c.getInt(c.getColumnIndex("lesson_e_video_service_id"));
                String eVideoId = c.getString(c.getColumnIndex("lesson_e_video_id"));
                long size = c.getLong(c.getColumnIndex("lesson_size"));
                String fileUrl = c.getString(c.getColumnIndex("lesson_file_url"));
                String subtitleUrl = c.getString(c.getColumnIndex("lesson_subtitle_url"));
                addDownloadTasks(accessor, courseId, values,
                        lessonNo, hasSubtitle, courseType, size,
                        fileUrl, subtitleUrl, serviceId, eVideoId);
            }
            // Closed only after every row is handled, so the task inserts run while the cursor is
            // still open.
            accessor.closeCursor(c);
        }
    }

    // Queues the lesson's subtitle, preview image and media file; course types 2 and 3 each map to their own file type codes.
    private static void addDownloadTasks(final ViewerAccessor accessor, int courseId, ContentValues values, int lessonNo, int hasSubtitle, int courseType, long size, String fileUrl, String subtitleUrl, int e_video_service_id, String e_video_id) {
        // A lesson gets tasks only if it has a file URL or a service id that
        // MediaDetail.isValidType accepts. Course types other than 2 and 3 pass this test but
        // queue nothing.
        if (!TextUtils.isEmpty(fileUrl) || MediaDetail.isValidType(e_video_service_id)) {
            if (courseType == 2) {
                if (1 == hasSubtitle && !TextUtils.isEmpty(subtitleUrl)) {
                    insertResourceTask(accessor, values, courseId, 20, lessonNo, 0L, subtitleUrl, "", 0);
                }
            } else if (courseType == 3) {
                // The preview image URL is made by replacing the last extension. "v/clip.mp4"
                // becomes "v/clip.jpg". When dotPosition is 0 or -1, the URL stays empty and no
                // image task is added.
                int dotPosition = fileUrl.lastIndexOf(".");
                String videoLocalUrl = "";
                if (dotPosition > 0) {
                    videoLocalUrl = fileUrl.substring(0, dotPosition) + ".jpg";
                }
                if (!TextUtils.isEmpty(videoLocalUrl)) {
                    insertResourceTask(accessor, values, courseId, 19, lessonNo, 0L, videoLocalUrl, "", 0);
                }
                if (1 == hasSubtitle && !TextUtils.isEmpty(subtitleUrl)) {
                    insertResourceTask(accessor, values, courseId, 25, lessonNo, 0L, subtitleUrl, "", 0);
                }
            }
            // Stays -1 for any course type other than 2 or 3, which skips the media task below.
            int fileType = -1;
            boolean isEncryptedVideo = MediaDetail.isValidType(e_video_service_id);

            if (courseType == 2) {
                if (isEncryptedVideo) {
                    fileType = 26;
                } else {
                    fileType = 21;
                }
            } else if (courseType == 3) {
                if (isEncryptedVideo) {
                    fileType = 27;
                } else {
                    fileType = 22;
                }
            }

            if (fileType != -1) {
                String videoID = "";
                int serviceID = 0;
                // Unencrypted files are queued with an empty video id and service id 0.
                if (isEncryptedVideo) {
                    videoID = e_video_id;
                    serviceID = e_video_service_id;
                }
                // Only the media file task carries the lesson size; subtitle and image tasks pass
                // 0L.
                insertResourceTask(accessor, values, courseId, fileType, lessonNo, size, fileUrl, videoID, serviceID);
            }
        }
    }

    /**
     * Passes the course id as the bookId argument of insertFileInfo. lessonNo fills two argument
     * positions, and the remaining extra arguments are fixed at 0.
     */
    private static void insertResourceTask(final ViewerAccessor accessor, ContentValues values, int bookId, int type, int lessonNo, long size, String url, String eVideoId, int eVideoServiceId) {
        BookDao.getInstance().insertFileInfo(accessor, values, bookId, type, lessonNo, 0, size, url, 0, lessonNo, eVideoId, eVideoServiceId);
    }

    /**
     * Replaces a course's lessons in one transaction: rows of any type but 9999 are always
     * deleted, then the new ones are inserted. The 9999 rows are replaced only when
     * reportCardLessons is non-null. A null list keeps them, and an empty list deletes them.
     * nonSpecialLessons must not be null, since isEmpty is called on it.
     */
    public static void replaceCourseLessons(final ViewerAccessor accessor, int courseId, List<MediaDetail> nonSpecialLessons, List<MediaDetail> reportCardLessons) {
        accessor.beginTransaction();
        deleteNonSpecialLessons(accessor, courseId);
        if (!nonSpecialLessons.isEmpty()) {
            insertLessons(accessor, nonSpecialLessons);
        }
        if (reportCardLessons != null) {
            deleteReportCardLessons(accessor, courseId);
            insertLessons(accessor, reportCardLessons);
        }
        accessor.setTransactionSuccessful();
        accessor.endTransaction();
    }

    /**
     * Inserts without checking for existing ids. Callers such as replaceCourseLessons delete the
     * matching rows first. Null or empty input writes nothing.
     */
    public static void insertLessons(final ViewerAccessor accessor, List<MediaDetail> lessons) {
        if (lessons != null && !lessons.isEmpty()) {
            int size = lessons.size();
            ContentValues values = new ContentValues();
            for (int i = 0; i < size; i++) {
                MediaDetail lesson = lessons.get(i);
                toContentValues(values, lesson);
                accessor.insert("lesson_info", "lesson_id", values);
            }
        }
    }

    /**
     * Removes every row of the course except those with course type 9999.
     */
    private static void deleteNonSpecialLessons(final ViewerAccessor accessor, int courseId) {
        accessor.delete("lesson_info",
                "lesson_course_id =? AND lesson_course_type <>?",
                new String[]{String.valueOf(courseId), String.valueOf(9999)});
    }

    /**
     * The counterpart of deleteNonSpecialLessons: removes only the course's type-9999 rows.
     */
    private static void deleteReportCardLessons(final ViewerAccessor accessor, int courseId) {
        accessor.delete("lesson_info",
                "lesson_course_id =? AND lesson_course_type =?",
                new String[]{String.valueOf(courseId), String.valueOf(9999)});
    }

    /**
     * Loads every lesson row of the course, ordinary and type 9999 alike. It then lets
     * MediaDetail.sortAndFilter order and filter the list in place using read_page_no and isDesc.
     */
    public static List<MediaDetail> loadLessons(final ViewerAccessor accessor, int courseId, int read_page_no, boolean isDesc) {
        // Read page per lesson number for the logged-in member. When no member is set, it is left
        // empty, so every lesson reads page 0.
        SparseArray<Integer> readPositions;
        // Created once and reused by readLessons for every row's year/month conversion.
        Calendar calendar = Calendar.getInstance();
        if (VVPApplication.instance.member != null) {
            readPositions = BookDao.getInstance().queryReadPositions(accessor, courseId, VVPApplication.instance.member.id);
        } else {
            readPositions = new SparseArray<>();
        }

        ArrayList<MediaDetail> result = new ArrayList<>();
        Cursor c = accessor.query("lesson_info",
                null,
                "lesson_course_id =?",
                new String[]{String.valueOf(courseId)},
                null, null, null);
        if (c != null) {
            readLessons(accessor, c, result, courseId, false, calendar, readPositions);
        }
        accessor.closeCursor(c);
        MediaDetail.sortAndFilter(result, read_page_no, isDesc);
        return result;
    }

    /**
     * Returns 0 when no row matches. If several rows share the course and lesson number, the first
     * row's status is used.
     */
    public static int getLessonFileStatus(final ViewerAccessor accessor, int courseId, int lessonNo) {
        int status = 0;
        Cursor c = accessor.query("lesson_info", new String[]{"lesson_file_status"},
                "lesson_course_id =? AND lesson_no =?",
                new String[]{String.valueOf(courseId), String.valueOf(lessonNo)}, null, null, null);
        if (c != null && c.moveToNext()) {
            status = c.getInt(c.getColumnIndex("lesson_file_status"));
        }
        accessor.closeCursor(c);
        return status;
    }

    /**
     * Returns only the course's type-9999 rows, read with the report-card flag. Because of that
     * flag, the null calendar and readPositions are never used.
     */
    public static List<MediaDetail> getCourseLessons(final ViewerAccessor accessor, int courseId) {
        ArrayList<MediaDetail> list = new ArrayList<>();
        Cursor c = accessor.query("lesson_info",
                null,
                "lesson_course_id =? AND lesson_course_type =?",
                new String[]{String.valueOf(courseId), String.valueOf(9999)},
                null, null, null);
        if (c != null) {
            readLessons(accessor, c, list, courseId, true, null, null);
        }
        accessor.closeCursor(c);

        return list;
    }


    /**
     * Turns each remaining cursor row into a MediaDetail and appends it to list. When
     * isReportCardCourse is false, calendar and readPositions must be non-null.
     */
    private static void readLessons(final ViewerAccessor accessor, Cursor c, ArrayList<MediaDetail> list, int courseId, boolean isReportCardCourse, Calendar calendar, SparseArray<Integer> readPositions) {
        while (c.moveToNext()) {
            int lessonId = c.getInt(c.getColumnIndex("lesson_id"));
            int courseType = c.getInt(c.getColumnIndex("lesson_course_type"));
            int lessonNo = c.getInt(c.getColumnIndex("lesson_no"));
            String name = c.getString(c.getColumnIndex("lesson_name"));
            // Names flagged by StringUtil.needsConversion are replaced with StringUtil.convert's
            // result before the lesson is built.
            if (StringUtil.needsConversion(name)) {
                name = StringUtil.convert(name);
            }
            String fileUrl = c.getString(c.getColumnIndex("lesson_file_url"));
            String subtitleUrl = c.getString(c.getColumnIndex("lesson_subtitle_url"));
            int hasSubtitle = c.getInt(c.getColumnIndex("lesson_has_subtitle"));
            int duration = c.getInt(c.getColumnIndex("lesson_duration"));
            long size = c.getLong(c.getColumnIndex("lesson_size"));
            int downloadProgress = c.getInt(c.getColumnIndex("lesson_file_download_progress"));
            int fileStatus = c.getInt(c.getColumnIndex("lesson_file_status"));
            int width = c.getInt(c.getColumnIndex("lesson_width"));
            int height = c.getInt(c.getColumnIndex("lesson_height"));
            int eVideoServiceId = c.getInt(c.getColumnIndex("lesson_e_video_service_id"));
            String evideoId = c.getString(c.getColumnIndex("lesson_e_video_id"));
            String videoImageUrl = c.getString(c.getColumnIndex("lesson_video_image_url"));
            long createTime = c.getLong(c.getColumnIndex("lesson_create_time"));
            int webId = c.getInt(c.getColumnIndex("lesson_web_id"));
            int webServiceId = c.getInt(c.getColumnIndex("lesson_web_service_id"));
            int webServiceType = c.getInt(c.getColumnIndex("lesson_web_service_type"));
            String webServiceTitle = c.getString(c.getColumnIndex("lesson_web_service_title"));
            String webServiceUrl = c.getString(c.getColumnIndex("lesson_web_service_url"));
            String subBookIdentifier = c.getString(c.getColumnIndex("lesson_sub_book_identifier"));
            int trialLessonNo = c.getInt(c.getColumnIndex("lesson_trial_lesson_no"));
            int subBookId = c.getInt(c.getColumnIndex("lesson_sub_book_id"));
            String nodeName = c.getString(c.getColumnIndex("lesson_node_name"));
            int nodeId = c.getInt(c.getColumnIndex("lesson_node_id"));
            String icon = c.getString(c.getColumnIndex("lesson_icon"));
            String nodeCover = c.getString(c.getColumnIndex("lesson_node_cover"));

            // Defaults kept for report-card rows: page 0, no streams, no encryption info, and year
            // and month 0.
            int pageNo = 0;
            ArrayList<VideoStream> videoStreamArrayList = null;
            EncryptMediaInfo encryptMediaInfo = null;
            int mediaHappenYear = 0;
            int mediaHappenMonth = 0;

            if (!isReportCardCourse) {
                // Read positions are keyed by lesson number, not lesson id; a lesson with no entry
                // keeps page 0.
                Integer lessonPageNo = readPositions.get(lessonNo);
                if (lessonPageNo != null) {
                    pageNo = lessonPageNo;
                }

                videoStreamArrayList = TranscodeDao.getInstance().getEncryptedTranscodes(accessor, courseId, eVideoServiceId, evideoId);
                // Only the first stream is used: its format and definition choose which encryption
                // record to load. With no stream, encryptMediaInfo stays null.
                VideoStream encryptedStream = VideoStream.getFirst(videoStreamArrayList);
                if (encryptedStream != null) {
                    encryptMediaInfo = EncryptMediaDao.getInstance().loadEncryptMedia(accessor, courseId, evideoId, encryptedStream.format, encryptedStream.definition);
                }
                // createTime is stored in seconds and is multiplied in long arithmetic to get
                // milliseconds; 3600 becomes 3,600,000. Calendar.MONTH is zero-based, so January
                // is stored as 0.
                calendar.setTime(new Date(createTime * 1000));
                mediaHappenYear = calendar.get(Calendar.YEAR);
                mediaHappenMonth = calendar.get(Calendar.MONTH);
            }

            MediaDetail lesson = new MediaDetail(lessonId, courseId, courseType, lessonNo,
                    name, fileUrl, subtitleUrl, hasSubtitle,
                    duration, size,
                    downloadProgress, fileStatus, pageNo,
                    0,
                    width, height, eVideoServiceId, evideoId,
                    videoStreamArrayList, encryptMediaInfo,
                    videoImageUrl, createTime,
                    webId, webServiceId, webServiceType, webServiceTitle, webServiceUrl,
                    mediaHappenYear, mediaHappenMonth, subBookId, subBookIdentifier, trialLessonNo, nodeName, nodeId, icon, nodeCover);

            // Attaches the member's card record for this course and lesson id with one query per
            // row; without a member, record stays unset.
            if (VVPApplication.instance.member != null) {
                lesson.record = CourseCardDatabase
                        .getInstance(VVPApplication.instance)
                        .cardRecordDao().findRecord(courseId, VVPApplication.instance.member.id, lessonId);
            }

            list.add(lesson);
        }
    }

}
