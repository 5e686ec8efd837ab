/*
 * Holds one library item's fields as a plain serializable record. Each constructor copies every
 * passed value into public fields. getFirstCoverItem scans the item's video keys for the first
 * entry whose type is 2. The shorter constructor forwards to the longer one with null for all
 * three text and style pairs.
 */
package com.bravano.vvportal.microlib.bean;

import android.text.SpannableStringBuilder;

import com.bravano.vvportal.util2.BitmapUtil;
import com.bravano.vvportal.microlib.model.ExtendField;

import java.io.Serializable;
import java.util.List;

public class MicroLibDetail implements Serializable {

    public int itemId;
    public String itemIdentify;
    public int itemNumber;
    public String itemName;
    public String itemDesc;
    public int libraryId;
    public int subId;
    public int itemOnline;
    public int itemDeleted;
    public long createTime;
    public long updateTime;
    public int companyId;

    public String remark;

    public int groupId;
    public int relType;
    public int relOrder;
    public int sortIndex;
    public List<VideoKeyManager> videoKeys;

    public TextBlock contentsOne;
    public ViewStyle styleOne;

    public TextBlock contentsTwo;
    public ViewStyle styleTwo;

    public TextBlock contentsThree;
    public ViewStyle styleThree;

    /**
     * Marked transient, so Java serialization skips these spans and a deserialized copy has them
     * null until something sets them again.
     */
    public transient SpannableStringBuilder titleSpan;
    public transient SpannableStringBuilder summarySpan;

    /**
     * Neither constructor sets extendFields or collected, so a new instance starts with null and 0
     * here.
     */
    public List<ExtendField> extendFields;
    public int collected;

    public MicroLibDetail(int itemId, String itemIdentify, int itemNumber, String itemName, String itemDesc, int libraryId, int subId, int itemOnline, int itemDeleted, long createTime, long updateTime, int companyId, int groupId, int relType, int relOrder, int sortIndex, List<VideoKeyManager> videoKeys, String remark) {
        // Delegates with null for contentsOne through styleThree, so those six fields stay null
        // for items built this way.
        this(itemId, itemIdentify, itemNumber, itemName, itemDesc, libraryId, subId, itemOnline, itemDeleted, createTime, updateTime, companyId, groupId, relType, relOrder, sortIndex, videoKeys,
                null, null, null, null, null, null, remark);
    }

    public MicroLibDetail(int itemId, String itemIdentify, int itemNumber, String itemName, String itemDesc, int libraryId, int subId, int itemOnline, int itemDeleted, long createTime, long updateTime, int companyId, int groupId, int relType, int relOrder, int sortIndex, List<VideoKeyManager> videoKeys, TextBlock contentsOne, ViewStyle styleOne, TextBlock contentsTwo, ViewStyle styleTwo, TextBlock contentsThree, ViewStyle styleThree, String remark) {
        this.remark = remark;
        this.contentsOne = contentsOne;
        this.styleOne = styleOne;
        this.contentsTwo = contentsTwo;
        this.styleTwo = styleTwo;
        this.contentsThree = contentsThree;
        this.styleThree = styleThree;
        this.videoKeys = videoKeys;
        this.sortIndex = sortIndex;

        this.itemId = itemId;
        this.itemIdentify = itemIdentify;
        this.itemNumber = itemNumber;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.libraryId = libraryId;
        this.subId = subId;
        this.itemOnline = itemOnline;
        this.itemDeleted = itemDeleted;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.companyId = companyId;
        this.groupId = groupId;
        this.relType = relType;
        this.relOrder = relOrder;
    }

    /**
     * Returns the first key in list order whose type equals 2, or null when none matches or the
     * BitmapUtil.isNotEmpty check fails; for keys with types 1, 2, 2 it returns the second entry.
     */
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
