package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class BookMenuItem implements Serializable {
    public int bookId;
    public int level;
    public int page;
    public int order;
    public String value;
    public String title;

    public BookMenuItem(int bookId, int level, int page, int order, String value) {
        this.bookId = bookId;
        this.level = level;
        this.page = page;
        this.order = order;
        this.value = value;
        this.title = value;
    }
}
