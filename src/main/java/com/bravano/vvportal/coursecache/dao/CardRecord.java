package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class CardRecord implements Parcelable {
    public static final Parcelable.Creator<CardRecord> CREATOR = new CardRecordCreator();
    public int courseId;
    public int userId;
    public int lessonId;
    public int cardIndex;
    public int cardSize;

    public CardRecord(int courseId, int userId, int lessonId, int cardIndex, int cardSize) {
        this.courseId = courseId;
        this.userId = userId;
        this.lessonId = lessonId;
        this.cardIndex = cardIndex;
        this.cardSize = cardSize;
    }

    protected CardRecord(Parcel in) {
        this.courseId = in.readInt();
        this.userId = in.readInt();
        this.lessonId = in.readInt();
        this.cardIndex = in.readInt();
        this.cardSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeInt(this.userId);
        dest.writeInt(this.lessonId);
        dest.writeInt(this.cardIndex);
        dest.writeInt(this.cardSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
