package com.bravano.vvportal.course.ui;

import androidx.collection.LruCache;

class ByteArrayCache extends LruCache<String, byte[]> {

    final CoursePageLoader owner;

    ByteArrayCache(CoursePageLoader owner, int size) {
        super(size);
        this.owner = owner;
    }

    // Each entry is weighed by its byte length.
    @Override
    protected int sizeOf(String key, byte[] value) {
        return value.length;
    }
}
