/*
 * Callback contract that delivers a Book2 result.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.model.Book2;

public interface ResultListener {

    void onResult(Book2 item);
}
