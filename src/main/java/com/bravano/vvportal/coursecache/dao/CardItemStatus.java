package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class CardItemStatus implements Parcelable {
    public static final Parcelable.Creator<CardItemStatus> CREATOR = new CourseCardCollectCreator();
    public int bookId;
    public int courseId;
    public int libraryId;
    public int groupId;
    public int itemId;
    public int collectId;
    public int collectType;
    public int userId;
    public long time;
    public boolean collected;
    public boolean enabled;

    public CardItemStatus(int bookId, int libraryId, int groupId, int itemId, int collectId, int userId, long time) {
        this.bookId = bookId;
        this.courseId = bookId;
        this.libraryId = libraryId;
        this.groupId = groupId;
        this.itemId = itemId;
        this.collectId = collectId;
        this.userId = userId;
        this.time = time;
        this.collected = true;
        this.enabled = true;
    }

    protected CardItemStatus(Parcel in) {
        this.bookId = in.readInt();
        this.courseId = this.bookId;
        this.libraryId = in.readInt();
        this.groupId = in.readInt();
        this.itemId = in.readInt();
        this.collectId = in.readInt();
        this.collectType = in.readInt();
        this.userId = in.readInt();
        this.time = in.readLong();
        this.collected = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeInt(this.libraryId);
        dest.writeInt(this.groupId);
        dest.writeInt(this.itemId);
        dest.writeInt(this.collectId);
        dest.writeInt(this.collectType);
        dest.writeInt(this.userId);
        dest.writeLong(this.time);
        dest.writeByte((byte) (this.collected ? 1 : 0));
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
