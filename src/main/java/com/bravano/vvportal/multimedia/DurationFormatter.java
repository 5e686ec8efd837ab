package com.bravano.vvportal.multimedia;

import android.content.Context;
import android.text.format.DateUtils;

import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

import java.util.List;

public class DurationFormatter {

    public static String format(long seconds, Context context) {
        return DateUtils.formatElapsedTime(Math.max(0L, seconds));
    }

    public static MediaDetail findLesson(MediaPlaylist playlist, int index) {
        if (playlist == null || playlist.details == null) return null;
        for (MediaDetail detail : playlist.details) {
            if (detail.index == index) return detail;
        }
        return null;
    }

    public static MediaDetail findDetail(MediaPlaylist playlist, int lessonNo) {
        if (playlist == null || playlist.details == null) return null;
        for (MediaDetail detail : playlist.details) {
            if (detail.lessonNo == lessonNo) return detail;
        }
        return null;
    }

    public static MediaDetail findById(List<MediaDetail> lessons, int lessonId) {
        if (lessons == null) return null;
        for (MediaDetail detail : lessons) {
            if (detail.serialId == lessonId) return detail;
        }
        return null;
    }

    public static int indexOfId(List<MediaDetail> lessons, int lessonNo) {
        if (lessons == null) return -1;
        for (int i = 0; i < lessons.size(); i++) {
            if (lessons.get(i).lessonNo == lessonNo) return i;
        }
        return -1;
    }

    public static int indexOfLesson(List<MediaItem> items, int index) {
        if (items == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            MediaDetail detail = items.get(i).detail;
            if (detail != null && detail.index == index) return i;
        }
        return -1;
    }

    public static int findLessonPosition(List<MediaDetail> lessons, int lessonNo) {
        return indexOfId(lessons, lessonNo);
    }
}
