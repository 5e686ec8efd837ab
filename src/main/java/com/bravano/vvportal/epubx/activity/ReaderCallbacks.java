package com.bravano.vvportal.epubx.activity;

import com.bravano.vvportal.epubx.EpubReaderHost;
import com.bravano.vvportal.epubx.menu.PageLinkHelper;
import com.bravano.vvportal.epubx.menu.PositionMenu;

/**
 * What the page and tool bar fragments of the EPUB reader ask of their activity.
 */
public interface ReaderCallbacks {
    EpubReaderHost.Controller getController();

    int getPageOffset(int page);

    int getComputedPage();

    boolean isLayoutReady();

    PageLinkHelper.Listener getPageLinkListener();

    PositionMenu.TouchHandler getTouchHandler();

    void toggleToolBar();

    void showToolBar();

    void hideToolBarPopups();

    void closeToolBarMenus();

    int[] getToolBarHeights();

    void showTrialEnd(int page);

    void search(int page, String searchString, boolean forward, boolean wrap);
}
