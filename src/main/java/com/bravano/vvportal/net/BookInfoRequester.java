package com.bravano.vvportal.net;

import com.bravano.vvportal.api.BookDataLoader;
import com.bravano.vvportal.model.Book2;

public final class BookInfoRequester {
    private BookInfoRequester() {
    }

    // Book file info (X-F 72935), then the book data is stored by BookDataLoader.
    public static void requestBookInfo(Book2 book) {
        BookDataLoader.fetchBookList(book);
    }

    // Asks whether the book changed since updateTime (X-F 72934) and refreshes it if so.
    public static void requestBookUpdate(Book2 book, long updateTime) {
        BookDataLoader.fetchBookPages(book, updateTime);
    }
}
