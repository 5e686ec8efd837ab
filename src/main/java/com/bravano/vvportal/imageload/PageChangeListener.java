/*
 * Callback contract reporting the current page index, and scrolling as a distance with a page
 * count.
 */
package com.bravano.vvportal.imageload;

public interface PageChangeListener {

    void onPageChanged(int currentIndex, boolean canChangePage);

    void onPageScrolled(int scrollDis, int pageCount);
}
