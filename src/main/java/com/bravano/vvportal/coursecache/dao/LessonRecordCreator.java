/*
 * Rebuilds LessonRecord objects from a Parcel for Android's Parcelable mechanism by handing each
 * Parcel to LessonRecord's parcel constructor.
 */
package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class LessonRecordCreator implements Parcelable.Creator<LessonRecord> {
    LessonRecordCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public LessonRecord createFromParcel(Parcel parcel) {
        return new LessonRecord(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public LessonRecord[] newArray(int size) {
        return new LessonRecord[size];
    }
}
