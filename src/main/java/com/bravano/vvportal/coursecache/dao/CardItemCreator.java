/*
 * Rebuilds CardItem objects from a Parcel for Android's Parcelable mechanism by handing each
 * Parcel to CardItem's parcel constructor.
 */
package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class CardItemCreator implements Parcelable.Creator<CardItem> {
    CardItemCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public CardItem createFromParcel(Parcel parcel) {
        return new CardItem(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public CardItem[] newArray(int size) {
        return new CardItem[size];
    }
}
