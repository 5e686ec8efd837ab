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
        if (this.details != null) {
            for (MediaDetail mediaDetail : this.details) {
                this.itemsById.put(mediaDetail.serialId, mediaDetail);
                this.itemsByKey.put(mediaDetail.mediaId, mediaDetail);
            }
        }
    }

    public boolean isStatusActive() {
        return status != null && status.first == 2;
    }
}
