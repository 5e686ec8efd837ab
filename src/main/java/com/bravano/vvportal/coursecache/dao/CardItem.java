/*
 * Holds one card record whose front and back sides each carry a listen status, record time and
 * listen file, together with item identifiers, download locations and optional per-card status.
 * The public constructor copies its arguments and parses positionStr into four integers, while the
 * Parcel constructor restores every field, including the already parsed positions, without parsing
 * again. Parcel writing and reading must keep the same field order. The boolean helpers turn
 * integer flags and the nullable status into simple answers, treating a missing status as false.
 */
package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CardItem implements Parcelable {
    /**
     * Parcelable requires this static field to be named CREATOR so Android can rebuild CardItem
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<CardItem> CREATOR = new CardItemCreator();
    public int back;
    public int backListenStatus;
    public String backListenFile;
    public int backRecordTime;
    public int front;
    public int frontListenStatus;
    public String frontListenFile;
    public int frontRecordTime;
    public int itemId;
    public String itemIdentify;
    public String itemName;
    public int libraryId;
    public String ossPath;
    public String positionStr;
    /**
     * Stays null when positionStr is empty or fails before the array is created; a parse failure
     * after that leaves the remaining slots at zero.
     */
    public int[] positions;
    public String signIdf;
    /**
     * The public constructor never sets this, so it is null until assigned elsewhere or read from
     * a Parcel.
     */
    public CardItemStatus status;
    public String zipUrl;

    public CardItem(int libraryId, int itemId, String itemName, String itemIdentify, String signIdf, String positionStr, String zipUrl, int frontListenStatus, int frontRecordTime, String frontListenFile, int backListenStatus, int backRecordTime, String backListenFile, int front, int back, String ossPath) {
        this.ossPath = ossPath;
        this.itemId = itemId;
        this.libraryId = libraryId;
        this.itemName = itemName;
        this.itemIdentify = itemIdentify;
        this.signIdf = signIdf;
        this.zipUrl = zipUrl;
        this.positionStr = positionStr;
        this.frontListenStatus = frontListenStatus;
        this.frontRecordTime = frontRecordTime;
        this.frontListenFile = frontListenFile;
        this.backListenStatus = backListenStatus;
        this.backRecordTime = backRecordTime;
        this.backListenFile = backListenFile;
        this.front = front;
        this.back = back;
        try {
            // positionStr holds two comma-separated pairs separated by ';'
            if (!TextUtils.isEmpty(positionStr)) {
                // For "10,20;30,40" the result is {10, 20, 30, 40}; without a ';' the access to
                // splitPos[1] throws and is caught below, leaving positions null.
                String[] splitPos = positionStr.split(";");
                String[] frontSplit = splitPos[0].split(",");
                String[] backSplit = splitPos[1].split(",");
                // Only the first two parts of each pair are read, so extra commas or segments are
                // ignored.
                int[] parsed = new int[4];
                this.positions = parsed;
                parsed[0] = Integer.parseInt(frontSplit[0]);
                this.positions[1] = Integer.parseInt(frontSplit[1]);
                this.positions[2] = Integer.parseInt(backSplit[0]);
                this.positions[3] = Integer.parseInt(backSplit[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later value.
     */
    protected CardItem(Parcel in) {
        this.libraryId = in.readInt();
        this.itemId = in.readInt();
        this.itemName = in.readString();
        this.itemIdentify = in.readString();
        this.signIdf = in.readString();
        this.zipUrl = in.readString();
        this.frontListenStatus = in.readInt();
        this.frontRecordTime = in.readInt();
        this.frontListenFile = in.readString();
        this.backListenStatus = in.readInt();
        this.backRecordTime = in.readInt();
        this.backListenFile = in.readString();
        this.front = in.readInt();
        this.back = in.readInt();
        this.positionStr = in.readString();
        this.positions = in.createIntArray();
        this.ossPath = in.readString();
        // Uses CardItemStatus's class loader so the nested Parcelable can be found when
        // unparcelling.
        this.status = in.readParcelable(CardItemStatus.class.getClassLoader());
    }

    /**
     * Writing positions as an array keeps the parsed values without re-parsing positionStr on
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.libraryId);
        dest.writeInt(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemIdentify);
        dest.writeString(this.signIdf);
        dest.writeString(this.zipUrl);
        dest.writeInt(this.frontListenStatus);
        dest.writeInt(this.frontRecordTime);
        dest.writeString(this.frontListenFile);
        dest.writeInt(this.backListenStatus);
        dest.writeInt(this.backRecordTime);
        dest.writeString(this.backListenFile);
        dest.writeInt(this.front);
        dest.writeInt(this.back);
        dest.writeString(this.positionStr);
        dest.writeIntArray(this.positions);
        dest.writeString(this.ossPath);
        dest.writeParcelable(this.status, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the value 1 counts as true; 0, negatives and any other number give false, as in the
     * other flag checks below.
     */
    public boolean isFront() {
        return this.front == 1;
    }

    public boolean isBack() {
        return this.back == 1;
    }

    public boolean isFrontListenEnabled() {
        return this.frontListenStatus == 1;
    }

    public boolean isBackListenEnabled() {
        return this.backListenStatus == 1;
    }

    /**
     * A null status gives false instead of throwing.
     */
    public boolean isStatusEnabled() {
        CardItemStatus cardItemStatus = this.status;
        return cardItemStatus != null && cardItemStatus.enabled;
    }

    /**
     * True only when both front and back equal 1; for front=1, back=0 it returns false.
     */
    public boolean canTurn() {
        return isFront() && isBack();
    }

    public boolean isCollected() {
        return this.status != null && this.status.collected;
    }
}
