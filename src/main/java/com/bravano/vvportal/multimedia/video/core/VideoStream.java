/*
 * Holds one video or audio stream of a book: its format, size, definition, duration, dimensions,
 * status and encryption value. sortByPriority orders a list using compareTo, and getFirst then
 * takes the head, or null for a null or empty list. parseQualityLevel turns a quality label into a
 * level.
 */
package com.bravano.vvportal.multimedia.video.core;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class VideoStream implements Serializable, Comparable<VideoStream> {

    public int serviceId;
    public int bookId;
    public String videoId;
    public boolean isAudio;

    /**
     * Matching ignores case, so "hd" gives 4, and any unlisted label such as "XYZ" gives 7; a null
     * label throws NullPointerException.
     */
    public static int parseQualityLevel(String quality) {
        if (quality.equalsIgnoreCase("FD")) return 1;
        if (quality.equalsIgnoreCase("LD")) return 2;
        if (quality.equalsIgnoreCase("SD")) return 3;
        if (quality.equalsIgnoreCase("HD")) return 4;
        if (quality.equalsIgnoreCase("D2K")) return 5;
        if (quality.equalsIgnoreCase("D4K")) return 6;
        return 7;
    }

    public VideoStream(int serviceId, int bookId, String videoId, boolean isAudio, int format, long fileSize, int definition, long duration, int width, int height, int status, int encrypt) {
        this.serviceId = serviceId;
        this.bookId = bookId;
        this.videoId = videoId;
        this.isAudio = isAudio;
        this.format = format;
        this.fileSize = fileSize;
        this.definition = definition;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.status = status;
        this.encrypt = encrypt;
    }

    public int format;
    public long fileSize;
    public int definition;
    public long duration;

    public int width;
    public int height;

    public int status;
    public int encrypt;

    public static VideoStream getFirst(List<VideoStream> streams) {
        return streams != null && !streams.isEmpty() ? streams.get(0) : null;
    }

    public static void sortByPriority(List<VideoStream> streams) {
        // Collections.sort is stable, so streams with equal encrypt and definition keep their list
        // order; the list must be modifiable.
        Collections.sort(streams);
    }

    // Descending order: encrypted first, then higher definition.
    @Override
    public int compareTo(VideoStream videoStream) {
        // With equal encrypt, definitions 3 and 4 give -(3-4)=1, so the definition-4 stream sorts
        // first; with encrypt 1 against 0 the result is -1, so the encrypt-1 stream sorts first.
        return -(encrypt == videoStream.encrypt ? definition - videoStream.definition : encrypt - videoStream.encrypt);
    }
}
