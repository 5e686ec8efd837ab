/*
 * Declares what a reader screen offers to its collaborators. It covers a readiness check, moving
 * to a page, chapter or URL target, dismissing loading and search, switching the page mode and
 * refreshing. It also hands out the note, bookmark and contents listeners and a ReaderView.
 */
package com.bravano.vvportal.epubx.activity;

import com.bravano.vvportal.epubx.activity.model.PageLocation;
import com.bravano.vvportal.reader.ReaderView;
import com.bravano.vvportal.reader.menu.BookmarkMenuFragment;
import com.bravano.vvportal.reader.menu.ContentsMenuFragment;
import com.bravano.vvportal.reader.menu.NoteMenuFragment;

public interface EPubXView {
    boolean isReady();

    void showPage(int page);

    void hideLoading();

    void closeSearch();

    void openUrl(int chapterIndex, String searchKeyword, boolean isUserClick, boolean navigateAnchor);

    void openChapter(int page, PageLocation pageLocation, boolean setting);

    void setPageMode(int mode);

    void refreshView();

    NoteMenuFragment.NoteMenuListener getCallback();

    BookmarkMenuFragment.OnBookmarkClickListener getBookmarkListener();

    ContentsMenuFragment.OnContentsClickListener getSettings();

    ReaderView getBookDetail();
}
