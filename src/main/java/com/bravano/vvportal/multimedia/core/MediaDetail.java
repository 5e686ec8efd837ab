/*
 * Serializable media or lesson record whose behaviour is read through numeric codes in type,
 * enabled, drmMode and status. The constructor copies its arguments into fields, several of them
 * into more than one alias field, so one value can be read under several names. The static
 * sortAndFilter prepares a list for display: it may keep only type 2 and 3 entries, orders them by
 * mediaId and then writes index and groupIndex back into each entry. Helpers such as isTrial,
 * hasLrc, isPlayable and buildUrl read those aliases, so changing which argument feeds an alias
 * changes their answers.
 */
package com.bravano.vvportal.multimedia.core;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.coursecache.dao.CardRecord;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.util.StatusChecks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaDetail implements Serializable {

    public boolean locked;
    public boolean selected;
    /**
     * Position of this entry in the list last passed to sortAndFilter, written for every entry
     * after sorting.
     */
    public int index;
    /**
     * Running count among type 2 and type 3 entries only, set by sortAndFilter; entries of other
     * types keep whatever value they had.
     */
    public int groupIndex;

    public boolean isEnabled() {
        return this.enabled == 1;
    }

    public boolean isTypeTwo() {
        return this.type == 2;
    }

    public boolean isTypeEighteen() {
        return this.type == 18;
    }

    public boolean isTypeSixteen() {
        return this.type == 16;
    }

    public boolean isTypeSpecial() {
        return this.type == 9999;
    }

    public boolean isTypeSeventeen() {
        return this.type == 17;
    }

    public boolean isTypeFour() {
        return this.type == 4;
    }

    public boolean isTypeSix() {
        return this.type == 6;
    }

    public boolean isDrm() {
        return this.drmMode == 1;
    }

    public boolean isTypeTwelve() {
        return this.type == 12;
    }

    public boolean isTypeThree() {
        return this.type == 3;
    }

    public int serialId;
    public int categoryId;
    public int type;
    public int mediaId;
    public String fileName;
    public String filePath;
    public String thumbUrl;

    /**
     * True for any status other than -1, 0 and 1, the same test the static isValidType applies to
     * a raw int.
     */
    public boolean hasValidStatus() {
        return status != -1 && status != 0 && status != 1;
    }

    public int enabled;
    public int quality;
    public long updateTime;
    public int bitrate;
    public int channels;
    public int priority;
    public int drmMode;
    public ArrayList<VideoStream> streams;
    public EncryptMediaInfo encryptInfo;
    public int chapterId;
    public String md5;
    public long fileSize;
    public int status;
    public String isbn;
    public int sortOrder;
    public int endOffset;
    public int length;
    public String extension;
    public String url;
    public int level;
    public int parentId;
    public int groupId;
    public CardRecord record;
    public String cover;
    public String name;
    public int order;
    public String titleText;
    public String summary;
    public int startOffset;
    public int displayIndex;
    public int lessonNo;
    public int trialLessonNo;
    public boolean offline;
    public int id;
    public int lessonId;
    public int courseId;
    public int bookId;
    public int courseType;
    public String fileUrl;
    public String subtitleUrl;
    public int hasSubtitle;
    public int duration;
    public long size;
    public int progress;
    public int fileStatus;
    public int pageNo;
    public int width;
    public int height;
    public int eVideoServiceId;
    public String eVideoId;
    public String videoImageUrl;
    public long createTime;
    public int webId;
    public int webServiceId;
    public int webServiceType;
    public String webServiceTitle;
    public String webServiceUrl;
    public int subBookId;
    public String subBookIdentifier;
    public String nodeName;
    public int nodeId;
    public String icon;
    public String nodeCover;
    public EncryptMediaInfo encryptMediaInfo;
    public int state;
    public int extraId;
    public int sortIndex;
    public int count;
    public boolean singleTrack;
    public int code;
    public int subCode;
    public int extraCode;

    /**
     * Besides the plain fields, many arguments also feed alias fields read by the helpers: the
     * name field receives fileName while the name argument lands in nodeName, serialId also fills
     * id and lessonId, categoryId fills courseId and bookId, and order fills nodeId and extraId;
     * rowIndex is kept only as displayIndex.
     */
    public MediaDetail(int serialId, int categoryId, int type, int mediaId, String fileName, String filePath, String thumbUrl, int enabled, int quality, long updateTime, int bitrate, int channels, int priority, int drmMode, int chapterId, int sortOrder, int status, String isbn, ArrayList<VideoStream> streams, EncryptMediaInfo encryptInfo, String md5, long fileSize, int startOffset, int endOffset, int length, String extension, String url, int level, int rowIndex, int parentId, String cover, int groupId, String name, int order, String titleText, String summary) {
        this.summary = summary;
        this.titleText = titleText;
        this.name = fileName;
        this.order = order;
        this.groupId = groupId;
        this.parentId = parentId;
        this.cover = cover;
        this.level = level;
        // One-based display position: rowIndex 0 gives displayIndex 1.
        this.displayIndex = rowIndex + 1;
        this.lessonNo = mediaId;
        // isTrial compares lessonNo, taken from mediaId, against this value taken from groupId.
        this.trialLessonNo = groupId;
        this.id = serialId;
        this.lessonId = serialId;
        this.courseId = categoryId;
        this.bookId = categoryId;
        this.courseType = type;
        this.fileUrl = filePath;
        this.subtitleUrl = thumbUrl;
        this.hasSubtitle = enabled;
        this.duration = quality;
        this.size = updateTime;
        this.progress = bitrate;
        this.fileStatus = channels;
        this.pageNo = priority;
        this.width = chapterId;
        this.height = sortOrder;
        this.eVideoServiceId = status;
        this.eVideoId = isbn;
        this.videoImageUrl = md5;
        this.createTime = fileSize;
        this.webId = startOffset;
        this.webServiceId = endOffset;
        this.webServiceType = length;
        this.webServiceTitle = extension;
        this.webServiceUrl = url;
        this.subBookId = parentId;
        this.subBookIdentifier = cover;
        this.nodeName = name;
        this.nodeId = order;
        this.extraId = order;
        this.icon = titleText;
        this.nodeCover = summary;
        this.encryptMediaInfo = encryptInfo;
        this.url = url;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.length = length;
        this.extension = extension;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.status = status;
        this.isbn = isbn;
        this.sortOrder = sortOrder;
        this.chapterId = chapterId;
        this.serialId = serialId;
        this.categoryId = categoryId;
        this.type = type;
        this.mediaId = mediaId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.thumbUrl = thumbUrl;
        this.enabled = enabled;
        this.quality = quality;
        this.updateTime = updateTime;
        this.bitrate = bitrate;
        this.channels = channels;
        this.priority = priority;
        this.drmMode = drmMode;
        this.streams = streams;
        this.encryptInfo = encryptInfo;
    }

    /**
     * Filters and reorders itemList in place, so the caller's own list object is changed rather
     * than a new list returned.
     */
    @SuppressLint("CheckResult")
    public static void sortAndFilter(List<MediaDetail> itemList, int libraryType, boolean filterByManifest) {
        // An empty list has nothing to sort or number, so the method returns before consulting
        // StatusChecks.
        if (itemList.isEmpty()) return;

        boolean applyReverseSort = StatusChecks.isType4(libraryType);
        boolean isTextbookType = StatusChecks.isType10(libraryType);
        // Filtering runs when the library type passes StatusChecks.isType4 or when the caller asks
        // for it through filterByManifest.
        boolean needFiltering = applyReverseSort || filterByManifest;

        if (needFiltering) {
            // The copy lets the original list be cleared and refilled with only entries whose type
            // is 2 or 3, in their previous relative order.
            List<MediaDetail> filtered = new ArrayList<>(itemList);
            itemList.clear();
            for (MediaDetail item : filtered) {
                if (item.isTypeThree() || item.isTypeTwo()) {
                    itemList.add(item);
                }
            }
        }

        // Descending by mediaId unless the library type passes isType4 or isType10, which gives
        // ascending order; for mediaIds 3, 1, 2 the default yields 3, 2, 1 and the other case 1,
        // 2, 3.
        Collections.sort(itemList, (a, b) -> {
            if (!applyReverseSort && !isTextbookType) {
                return -(a.mediaId - b.mediaId);
            } else {
                return a.mediaId - b.mediaId;
            }
        });

        // Counts only type 2 and type 3 entries, so groupIndex skips over entries of other types.
        int groupCounter = 0;

        for (int i = 0; i < itemList.size(); i++) {
            MediaDetail item = itemList.get(i);
            // Every entry gets its sorted position; for types 2, 5, 3 in sorted order, index
            // becomes 0, 1, 2 while groupIndex becomes 0, unchanged, 1. After filtering every
            // entry is type 2 or 3, so groupIndex then equals index.
            item.index = i;
            if (!item.isTypeTwo()) {
                if (!item.isTypeThree()) {
                    continue;
                }
            }
            item.groupIndex = groupCounter;
            groupCounter++;
        }
    }

    /**
     * Compares values the constructor copied from mediaId and groupId; mediaId 3 with groupId 5 is
     * a trial entry, while mediaId 6 with groupId 5 is not.
     */
    public boolean isTrial() {
        return lessonNo <= trialLessonNo;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isPaidType() {
        return isTypeSixteenOrSeventeen() || isTypeSpecial();
    }

    public boolean isTypeSixteenOrSeventeen() {
        return isTypeSeventeen() || isTypeSixteen();
    }

    /**
     * Accepts any code except -1, 0 and 1; isVodSource delegates here and isPlayable uses it on
     * eVideoServiceId.
     */
    public static boolean isValidType(int type) {
        return type != -1 && type != 0 && type != 1;
    }

    public static boolean isVodSource(int sourceId) {
        return isValidType(sourceId);
    }

    public static boolean isIgnoredType(int lessonType) {
        return lessonType == -1;
    }

    /**
     * Needs both hasSubtitle equal to 1, which came from the enabled argument, and a non-empty
     * subtitleUrl, which came from thumbUrl.
     */
    public boolean hasLrc() {
        return hasSubtitle == 1 && !TextUtils.isEmpty(subtitleUrl);
    }

    /**
     * Playable when any of three sources is present: a non-empty fileUrl from filePath, a valid
     * code in eVideoServiceId from status, or a non-empty webServiceUrl from url.
     */
    public boolean isPlayable() {
        return !TextUtils.isEmpty(fileUrl) || isValidType(eVideoServiceId) || !TextUtils.isEmpty(webServiceUrl);
    }

    public static boolean isTypeFive(int type) {
        return type == 5;
    }

    /**
     * Replaces every {user_id} placeholder in url with the current member id and appends an sr
     * parameter: 1 for type 16, 2 for type 17, 3 for type 9999 and 0 otherwise. With url
     * a?u={user_id}, member id 42 and type 17 the result is a?u=42&sr=2. The url field and
     * VVPApplication.instance.member must both be non-null.
     */
    public String buildUrl() {
        int videoType = 0;
        if (this.isTypeSixteen()) {
            videoType = 1;
        } else if (this.isTypeSeventeen()) {
            videoType = 2;
        } else if (this.isTypeSpecial()) {
            videoType = 3;
        }
        String url = this.url.replace("{user_id}", String.valueOf(VVPApplication.instance.member.id));
        url += ("&sr=" + videoType);
        return url;
    }

}
