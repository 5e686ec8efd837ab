/*
 * Serializable playlist that keeps its entries in details and indexes them at construction in two
 * maps, itemsById by serialId and itemsByKey by mediaId. Like MediaDetail, the constructor stores
 * many arguments under alias names, and lessons and mediaList hold the same list object as
 * details, so changes made through one, such as sortAndFilter, are seen through all three.
 * currentId and currentIndex track the selected entry and are rewritten by
 * MediaPlayState.applyPlayback, which looks currentId up in itemsByKey.
 */
package com.bravano.vvportal.multimedia.core;

import com.bravano.vvportal.database.model.ColorStyle;
import com.bravano.vvportal.database.model.IntPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPlaylist implements Serializable {

    public ColorStyle source;
    public int id;
    public int count;
    public String title;
    public String artist;
    public String album;
    public String path;
    public long timestamp;
    public int primaryMode;
    public int secondaryMode;
    public long duration;
    public List<MediaDetail> details;
    public ArrayList<MediaItem> items;
    public ArrayList<MediaItem> extras;
    public int currentId;
    public int currentIndex;

    public IntPair status;
    public final HashMap<Integer, MediaDetail> itemsByKey;
    public final HashMap<Integer, MediaDetail> itemsById;

    public int bookId;
    public int courseId;
    public int mediaId;
    public int courseType;
    public String identifier;
    public String name;
    public String author;
    public String coverUrl;
    public String mediaUrl;
    public long size;
    public int trial;
    public int trialLimit;
    public int lessonCount;
    public List<MediaDetail> lessons;
    public List<MediaDetail> mediaList;
    public ArrayList<MediaItem> menuNodes;
    public ArrayList<MediaItem> units;
    public ArrayList<MediaItem> lessonNodes;

    /**
     * currentIndex comes from displayMode and currentId from filter. The maps are filled once from
     * the list given here: entries added to details later are not indexed, duplicate keys keep the
     * later entry, and a null list leaves both maps empty.
     */
    public MediaPlaylist(int id, int docId, String title, String artist, String album, String content, long tick, int playMode, int secondary, long duration, List<MediaDetail> list, ArrayList<MediaItem> items, int filter, int displayMode, ColorStyle colorStyle, IntPair intPair) {
        this.status = intPair;
        this.source = colorStyle;
        this.currentIndex = displayMode;
        this.id = id;
        this.count = docId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = content;
        this.timestamp = tick;
        this.primaryMode = playMode;
        this.secondaryMode = secondary;
        this.duration = duration;
        this.details = list;
        this.items = items;
        this.currentId = filter;
        this.itemsById = new HashMap<>();
        this.itemsByKey = new HashMap<>();
        this.bookId = id;
        this.courseId = id;
        this.mediaId = id;
        this.courseType = docId;
        this.name = title;
        this.author = artist;
        this.coverUrl = album;
        this.mediaUrl = content;
        this.size = tick;
        this.trial = playMode;
        this.trialLimit = playMode;
        this.lessonCount = secondary;
        this.lessons = list;
        this.mediaList = list;
        this.menuNodes = items;
        this.units = items;
        if (this.details != null) {
            for (MediaDetail mediaDetail : this.details) {
                this.itemsById.put(mediaDetail.serialId, mediaDetail);
                this.itemsByKey.put(mediaDetail.mediaId, mediaDetail);
            }
        }
    }

    /**
     * A tree menu means some node in menuNodes has level above zero; a null or all-level-zero list
     * gives false.
     */
    public boolean isTreeMenu() {
        if (menuNodes == null) return false;
        for (MediaItem node : menuNodes) {
            if (node.level > 0) return true;
        }
        return false;
    }

    /**
     * Active only when status is set and its first value equals 2.
     */
    public boolean isStatusActive() {
        return status != null && status.first == 2;
    }
}
