/*
 * Rebuilds GrowthItem objects from a Parcel through GrowthItem's Parcel constructor, and makes
 * GrowthItem arrays of a requested size.
 */
package com.bravano.vvportal.baby.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class GrowthItemCreator implements Parcelable.Creator<GrowthItem> {
    @Override
    public GrowthItem createFromParcel(Parcel source) {
        return new GrowthItem(source);
    }

    @Override
    public GrowthItem[] newArray(int size) {
        return new GrowthItem[size];
    }
}
