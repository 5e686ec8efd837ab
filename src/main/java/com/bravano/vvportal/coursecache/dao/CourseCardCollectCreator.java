/*
 * Rebuilds CardItemStatus objects from a Parcel through the Parcel constructor and allocates
 * CardItemStatus arrays of the requested size when Android unmarshals them.
 */
package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class CourseCardCollectCreator implements Parcelable.Creator<CardItemStatus> {
    @Override
    public CardItemStatus createFromParcel(Parcel source) {
        return new CardItemStatus(source);
    }

    @Override
    public CardItemStatus[] newArray(int size) {
        return new CardItemStatus[size];
    }
}
