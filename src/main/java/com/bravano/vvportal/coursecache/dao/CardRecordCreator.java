/*
 * Rebuilds CardRecord objects from a Parcel for Android's Parcelable mechanism by handing each
 * Parcel to CardRecord's parcel constructor.
 */
package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class CardRecordCreator implements Parcelable.Creator<CardRecord> {
    CardRecordCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public CardRecord createFromParcel(Parcel parcel) {
        return new CardRecord(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public CardRecord[] newArray(int size) {
        return new CardRecord[size];
    }
}
