/*
 * Runnable that refreshes the book viewer: it resumes registered page views for the current
 * columns, updates the page mark and zoom page, then dispatches the book state.
 */
package com.bravano.vvportal.pagerender;

class PageSetupRunnable implements Runnable {
    final BookTurnFragment viewer;
    final boolean reloadFlag;

    PageSetupRunnable(BookTurnFragment viewer, boolean reloadFlag) {
        this.viewer = viewer;
        this.reloadFlag = reloadFlag;
    }

    @Override
    public void run() {
        // The registry may be null; the remaining refreshes and the dispatch still run.
        if (viewer.pageViewRegistry != null) {
            viewer.pageViewRegistry.resumePage(viewer.bookState.columns);
        }
        viewer.refreshPageMark();
        viewer.refreshZoomPage();
        viewer.dispatchPageState(viewer.bookState, reloadFlag);
    }
}
