package com.bravano.vvportal.microlib.bean;

import android.text.SpannableStringBuilder;

import com.bravano.vvportal.util2.BitmapUtil;

import java.io.Serializable;
import java.util.List;

public class MicroLibDetail implements Serializable {

    public int id;
    public String name;
    public int type;
    public String cover;
    public String author;
    public int width;
    public int height;
    public int total;
    public int status;
    public long createTime;
    public long updateTime;
    public int pageCount;

    public String remark;

    public int index;
    public int flags;
    public int order;
    public int sortIndex;
    public List<VideoKeyManager> videoKeys;

    public TextBlock titleBlock;
    public ViewStyle titleStyle;

    public TextBlock subtitleBlock;
    public ViewStyle subtitleStyle;

    public TextBlock descriptionBlock;
    public ViewStyle descriptionStyle;

    public SpannableStringBuilder titleSpan;
    public SpannableStringBuilder subtitleSpan;

    public MicroLibDetail(int id, String name, int type, String cover, String author, int width, int height, int total, int status, long createTime, long updateTime, int pageCount, int index, int flags, int order, int sortIndex, List<VideoKeyManager> videoKeys, String remark) {
        this(id, name, type, cover, author, width, height, total, status, createTime, updateTime, pageCount, index, flags, order, sortIndex, videoKeys,
                null, null, null, null, null, null, remark);
    }

    public MicroLibDetail(int id, String name, int type, String cover, String author, int width, int height, int total, int status, long createTime, long updateTime, int pageCount, int index, int flags, int order, int sortIndex, List<VideoKeyManager> videoKeys, TextBlock titleBlock, ViewStyle titleStyle, TextBlock subtitleBlock, ViewStyle subtitleStyle, TextBlock descriptionBlock, ViewStyle descriptionStyle, String remark) {
        this.remark = remark;
        this.titleBlock = titleBlock;
        this.titleStyle = titleStyle;
        this.subtitleBlock = subtitleBlock;
        this.subtitleStyle = subtitleStyle;
        this.descriptionBlock = descriptionBlock;
        this.descriptionStyle = descriptionStyle;
        this.videoKeys = videoKeys;
        this.sortIndex = sortIndex;

        this.id = id;
        this.name = name;
        this.type = type;
        this.cover = cover;
        this.author = author;
        this.width = width;
        this.height = height;
        this.total = total;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.pageCount = pageCount;
        this.index = index;
        this.flags = flags;
        this.order = order;
    }

    public VideoKeyManager getFirstCoverItem() {
        if(BitmapUtil.isNotEmpty(videoKeys)) {
            for(VideoKeyManager vkm : videoKeys) {
                if(vkm.type == 2) {
                    return vkm;
                }
            }
        }

        return null;
    }
}
