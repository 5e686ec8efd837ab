package com.bravano.vvportal.coursecache.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable {
    public static final Parcelable.Creator<CardInfo> CREATOR = new ResourceInfoCreator();
    public int groupId;
    public String groupIdentify;
    public int libraryId;
    public String groupName;
    public String groupDesc;
    public int groupOnline;
    public int groupDeleted;
    public long createTime;
    public long updateTime;
    public int groupFilterType;
    public String groupCoverUrl;
    public String groupCoverPadXUrl;
    public String groupCoverPadYUrl;
    public int companyId;
    public String groupIntro;
    public String groupIntro2;
    public String signIdf;
    public String cardIndexZip;
    public String cardDetailZip;
    public String headerZip;
    public String footerZip;
    public String ossPath;
    public int encryptType;
    public int id;
    public String baseUrl;
    public String pathPrefix;
    public String fileUrl;
    public String headKey;
    public String headName;
    public String tailKey;
    public String tailName;
    public String keyPartFirst;
    public String keyPartSecond;
    public String keyPartThird;

    public CardInfo(int groupId, String groupIdentify, int libraryId, String groupName, String groupDesc,
                    int groupOnline, int groupDeleted, long createTime, long updateTime, int groupFilterType,
                    String groupCoverUrl, String groupCoverPadXUrl, String groupCoverPadYUrl, int companyId,
                    String groupIntro, String groupIntro2, String signIdf, String cardIndexZip,
                    String cardDetailZip, String headerZip, String footerZip, String ossPath, int encryptType) {
        this.groupId = groupId;
        this.groupIdentify = groupIdentify;
        this.libraryId = libraryId;
        this.groupName = groupName;
        this.groupDesc = groupDesc;
        this.groupOnline = groupOnline;
        this.groupDeleted = groupDeleted;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.groupFilterType = groupFilterType;
        this.groupCoverUrl = groupCoverUrl;
        this.groupCoverPadXUrl = groupCoverPadXUrl;
        this.groupCoverPadYUrl = groupCoverPadYUrl;
        this.companyId = companyId;
        this.groupIntro = groupIntro;
        this.groupIntro2 = groupIntro2;
        this.signIdf = signIdf;
        this.cardIndexZip = cardIndexZip;
        this.cardDetailZip = cardDetailZip;
        this.headerZip = headerZip;
        this.footerZip = footerZip;
        this.ossPath = ossPath;
        this.encryptType = encryptType;
        initDerived();
    }

    protected CardInfo(Parcel in) {
        this.groupId = in.readInt();
        this.groupIdentify = in.readString();
        this.libraryId = in.readInt();
        this.groupName = in.readString();
        this.groupDesc = in.readString();
        this.groupOnline = in.readInt();
        this.groupDeleted = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.groupFilterType = in.readInt();
        this.groupCoverUrl = in.readString();
        this.groupCoverPadXUrl = in.readString();
        this.groupCoverPadYUrl = in.readString();
        this.companyId = in.readInt();
        this.groupIntro = in.readString();
        this.groupIntro2 = in.readString();
        this.signIdf = in.readString();
        this.cardIndexZip = in.readString();
        this.cardDetailZip = in.readString();
        this.headerZip = in.readString();
        this.footerZip = in.readString();
        this.ossPath = in.readString();
        this.encryptType = in.readInt();
        initDerived();
    }

    private void initDerived() {
        this.id = groupId;
        this.baseUrl = ossPath;
        this.pathPrefix = ossPath;
        this.fileUrl = cardIndexZip;
        this.headKey = headerZip;
        this.headName = headerZip;
        this.tailKey = footerZip;
        this.tailName = footerZip;
        this.keyPartFirst = String.valueOf(companyId);
        this.keyPartSecond = groupIdentify;
        this.keyPartThird = String.valueOf(libraryId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeString(this.groupIdentify);
        dest.writeInt(this.libraryId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupDesc);
        dest.writeInt(this.groupOnline);
        dest.writeInt(this.groupDeleted);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.groupFilterType);
        dest.writeString(this.groupCoverUrl);
        dest.writeString(this.groupCoverPadXUrl);
        dest.writeString(this.groupCoverPadYUrl);
        dest.writeInt(this.companyId);
        dest.writeString(this.groupIntro);
        dest.writeString(this.groupIntro2);
        dest.writeString(this.signIdf);
        dest.writeString(this.cardIndexZip);
        dest.writeString(this.cardDetailZip);
        dest.writeString(this.headerZip);
        dest.writeString(this.footerZip);
        dest.writeString(this.ossPath);
        dest.writeInt(this.encryptType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
