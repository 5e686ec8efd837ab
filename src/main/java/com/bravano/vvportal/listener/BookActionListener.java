package com.bravano.vvportal.listener;

import com.bravano.vvportal.model.Book2;

// The action button of a book row: buy it, log in to read it, or read it.
public interface BookActionListener {
    void onBuyBook(Book2 book, String from);

    void onLogin();

    void onReadBook(Book2 book);
}
