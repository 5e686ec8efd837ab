package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

public class ComponentInfo implements Serializable {
    public int componentId;
    public String componentIdentify;
    public String componentName;
    public String componentComment;
    public String componentPlaceHolder;
    public int componentType;
    public int searchType;
    public String searchScope;
    public String searchConfig;
    public long createTime;
    public long updateTime;
    public int libraryId;
    public int companyId;
    public int channelId;
    public int groupId;
    public int groupOrder;
    public String channelCoverUrl;
    public String advNameStr;
    public String advDescStr;
    public String advContentStr;
    public String advTagStr;

    public ComponentInfo(int componentId, String componentIdentify, String componentName,
                         String componentComment, String componentPlaceHolder, int componentType,
                         int searchType, String searchScope, String searchConfig, long createTime,
                         long updateTime, int libraryId, int companyId, int channelId, int groupId,
                         int groupOrder, String channelCoverUrl, String advNameStr, String advDescStr,
                         String advContentStr, String advTagStr) {
        this.componentId = componentId;
        this.componentIdentify = componentIdentify;
        this.componentName = componentName;
        this.componentComment = componentComment;
        this.componentPlaceHolder = componentPlaceHolder;
        this.componentType = componentType;
        this.searchType = searchType;
        this.searchScope = searchScope;
        this.searchConfig = searchConfig;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.libraryId = libraryId;
        this.companyId = companyId;
        this.channelId = channelId;
        this.groupId = groupId;
        this.groupOrder = groupOrder;
        this.channelCoverUrl = channelCoverUrl;
        this.advNameStr = advNameStr;
        this.advDescStr = advDescStr;
        this.advContentStr = advContentStr;
        this.advTagStr = advTagStr;
    }
}
