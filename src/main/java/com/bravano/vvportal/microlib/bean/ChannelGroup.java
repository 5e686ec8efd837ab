package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelGroup implements Serializable {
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
    public String groupParam;
    public String groupCoverUrl;
    public String groupCoverPadXUrl;
    public String groupCoverPadYUrl;
    public int companyId;
    public int channelId;
    public int groupOrder;
    public String channelCoverUrl;
    public String intr1;
    public String intr2;
    public List<MicroLibDetail> details;

    public ChannelGroup(int groupId, String groupIdentify, int libraryId, String groupName, String groupDesc,
                        int groupOnline, int groupDeleted, long createTime, long updateTime,
                        int groupFilterType, String groupParam, String groupCoverUrl, String groupCoverPadXUrl,
                        String groupCoverPadYUrl, int companyId, int channelId, int groupOrder,
                        String channelCoverUrl, String intr1, String intr2, List<MicroLibDetail> details) {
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
        this.groupParam = groupParam;
        this.groupCoverUrl = groupCoverUrl;
        this.groupCoverPadXUrl = groupCoverPadXUrl;
        this.groupCoverPadYUrl = groupCoverPadYUrl;
        this.companyId = companyId;
        this.channelId = channelId;
        this.groupOrder = groupOrder;
        this.channelCoverUrl = channelCoverUrl;
        this.intr1 = intr1;
        this.intr2 = intr2;
        this.details = details;
    }
}
