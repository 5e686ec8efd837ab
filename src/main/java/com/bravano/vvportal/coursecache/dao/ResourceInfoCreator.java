/*
 * Recreates CardInfo objects from a Parcel through CardInfo's Parcel constructor and allocates
 * CardInfo arrays of the requested size.
 */
package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceInfoCreator implements Parcelable.Creator<CardInfo> {
    @Override
    public CardInfo createFromParcel(Parcel source) {
        return new CardInfo(source);
    }

    @Override
    public CardInfo[] newArray(int size) {
        return new CardInfo[size];
    }
}
