package com.bravano.vvportal.reader.viewer.cache;

public class CacheKeys {

    public static String getThumbnailKey(int bookId, int page) {
        return "viewer_thumb_" + bookId + "_" + page;
    }
}
