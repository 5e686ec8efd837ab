/*
 * Result of a book load: the no-argument constructor leaves hasData false, while the other sets it
 * and records whether the item came from cache.
 */
package com.bravano.vvportal.loading.result;

import com.bravano.vvportal.model.Book2;

public class LoadingResult {

    public boolean hasData = false;
    public Book2 item;
    public boolean fromCache;

    public LoadingResult() {}

    public LoadingResult(Book2 item, boolean fromCache) {
        this.hasData = true;
        this.item = item;
        this.fromCache = fromCache;
    }
}
