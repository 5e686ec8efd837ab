package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class PageSizeRecord implements Serializable {
    public int width;
    public int height;

    public PageSizeRecord(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
