package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonRecord implements Parcelable {
    public static final Parcelable.Creator<LessonRecord> CREATOR = new LessonRecordCreator();
    public int courseId;
    public int userId;
    public int unitIndex;
    public int pageIndex;
    public int lessonId;

    public LessonRecord(int courseId, int userId, int unitIndex, int pageIndex, int lessonId) {
        this.courseId = courseId;
        this.userId = userId;
        this.unitIndex = unitIndex;
        this.pageIndex = pageIndex;
        this.lessonId = lessonId;
    }

    protected LessonRecord(Parcel in) {
        this.courseId = in.readInt();
        this.userId = in.readInt();
        this.unitIndex = in.readInt();
        this.pageIndex = in.readInt();
        this.lessonId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeInt(this.userId);
        dest.writeInt(this.unitIndex);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.lessonId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
