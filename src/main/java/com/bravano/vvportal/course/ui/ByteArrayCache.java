package com.bravano.vvportal.course.ui;

import b.d.g_2;

class ByteArrayCache extends g_2<String, byte[]> {

    final CoursePageLoader owner;

    ByteArrayCache(CoursePageLoader owner, int size) {
        super(size);
        this.owner = owner;
    }

    // Each entry is weighed by its byte length.
    @Override
    protected int b(String key, byte[] value) {
        return value.length;
    }
}
