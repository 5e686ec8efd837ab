package com.bravano.vvportal.display;

import com.bravano.vvportal.model.Book2;

public interface DisplayListener {
    void onItemClick(Book2 item, int position);
}
