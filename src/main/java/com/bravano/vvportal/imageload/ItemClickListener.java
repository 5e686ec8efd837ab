/*
 * Callback contract that reports a click on a Book2 item.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.model.Book2;

public interface ItemClickListener {

    void onItemClick(Book2 item);
}
