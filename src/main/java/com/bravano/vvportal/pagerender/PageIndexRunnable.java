/*
 * Runnable that makes the book viewer animate to the page index captured at construction.
 */
package com.bravano.vvportal.pagerender;

class PageIndexRunnable implements Runnable {
    final BookTurnFragment viewer;
    final int pageIndex;

    PageIndexRunnable(BookTurnFragment viewer, int pageIndex) {
        this.viewer = viewer;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        viewer.animateToPage(pageIndex);
    }
}
