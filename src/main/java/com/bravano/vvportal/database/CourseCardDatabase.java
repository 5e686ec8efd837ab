package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.coursecache.dao.CardItemDao;
import com.bravano.vvportal.coursecache.dao.CardRecordDao;
import com.bravano.vvportal.coursecache.dao.CourseCardCollectDao;
import com.bravano.vvportal.coursecache.dao.CourseItemGroupDao;
import com.bravano.vvportal.coursecache.dao.CourseLessonGroupDao;
import com.bravano.vvportal.coursecache.dao.LessonRecordDao;
import com.bravano.vvportal.coursecache.dao.ResourceInfoDao;

public abstract class CourseCardDatabase extends RoomDatabase {
    private static volatile CourseCardDatabase instance;

    public static CourseCardDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseCardDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), CourseCardDatabase.class, "course_card.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract ResourceInfoDao resourceInfoDao();

    public abstract CourseLessonGroupDao lessonGroupDao();

    public abstract CardItemDao cardItemDao();

    public abstract CourseItemGroupDao itemGroupDao();

    public abstract CourseCardCollectDao cardCollectDao();

    public abstract LessonRecordDao lessonRecordDao();

    public abstract CardRecordDao cardRecordDao();
}
