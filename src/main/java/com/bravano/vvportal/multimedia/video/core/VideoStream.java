package com.bravano.vvportal.multimedia.video.core;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class VideoStream implements Serializable, Comparable<VideoStream> {

    public String url;
    public boolean encrypted;

    public static int parseQualityLevel(String quality) {
        if (quality.equalsIgnoreCase("FD")) return 1;
        if (quality.equalsIgnoreCase("LD")) return 2;
        if (quality.equalsIgnoreCase("SD")) return 3;
        if (quality.equalsIgnoreCase("HD")) return 4;
        if (quality.equalsIgnoreCase("D2K")) return 5;
        if (quality.equalsIgnoreCase("D4K")) return 6;
        return 7;
    }

    public VideoStream(int qualityLevel, int width, String url, boolean encrypted, int duration, long fileSize, int index, long lastModified, int height, int bitrate, int audioChannelNum, int priority) {
        this.priority = priority;
        this.qualityLevel = qualityLevel;
        this.width = width;
        this.url = url;
        this.encrypted = encrypted;
        this.duration = duration;
        this.fileSize = fileSize;
        this.index = index;
        this.lastModified = lastModified;
        this.height = height;
        this.bitrate = bitrate;
        this.audioChannels = audioChannelNum;
    }

    public int duration;
    public long fileSize;

    public int width;
    public int height;

    public int index;
    public int bitrate;
    public int audioChannels;
    public long lastModified;
    public int qualityLevel;

    public int priority;

    public static VideoStream getFirst(List<VideoStream> streams) {
        return streams != null && !streams.isEmpty() ? streams.get(0) : null;
    }

    public static void sortByPriority(List<VideoStream> streams) {
        Collections.sort(streams);
    }

    // Descending order: higher priority first, then higher index.
    @Override
    public int compareTo(VideoStream videoStream) {
        return -(priority == videoStream.priority ? index - videoStream.index : priority - videoStream.priority);
    }
}
