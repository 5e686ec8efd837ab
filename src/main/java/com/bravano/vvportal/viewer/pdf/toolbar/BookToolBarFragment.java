package com.bravano.vvportal.viewer.pdf.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.launch.DialogHelper;
import com.bravano.vvportal.pagerender.ViewerToolbarFragment;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.user.UserHelper;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.menu.MenuFragment;
import com.bravano.vvportal.viewer.pdf.state.BookState;

public class BookToolBarFragment extends ViewerToolbarFragment {
    private BookActivity activity;
    private BookState bookState;
    private View root;
    private boolean mediaButtonVisible;

    public static BookToolBarFragment newInstance() {
        return new BookToolBarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BookActivity) getActivity();
        bookState = activity.bookState;
        menuState = bookState;
        initVolleyTag(savedInstanceState);
        root = inflater.inflate(R.layout.viewer_fragment_tool_bar, container, false);
        findViews(root);
        bindListeners();
        toolbarListener = activity;
        update();
        updateMenuVisibility();
        return root;
    }

    @Override
    public void onClick(View v) {
        handleButtonClick(v);
    }

    @Override
    protected void onFooterMenuClicked() {
        closeMenu();
        if (getFragmentManager().findFragmentByTag("tag_frag_viewer_menu") == null)
            MenuFragment.newInstance().show(getFragmentManager(), "tag_frag_viewer_menu");
        bookState.isPanelOpen = true;
    }

    @Override
    protected void onSearchClicked() {
        if (getFragmentManager().findFragmentByTag("tag_frag_viewer_search") == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.root_viewer_book, ViewerSearchFragment.newInstance(), "tag_frag_viewer_search")
                    .commitAllowingStateLoss();
            bookState.isPanelOpen = true;
        }
    }

    @Override
    protected void onShare() {
        if (bookState.book == null) return;
        DialogHelper.showShareDialog(getFragmentManager(), bookState.book);
    }

    @Override
    protected boolean isMediaPlaying() {
        return activity != null && activity.getCurrentMedia() != null;
    }

    public void toggle() {
        toggleMenu();
        bookState.isToolBarShown = menuState.menuShown;
    }

    public void show() {
        if (!menuState.menuShown) showMenu();
        bookState.isToolBarShown = true;
    }

    public void hide() {
        if (menuState.menuShown) hideMenu();
        bookState.isToolBarShown = false;
    }

    public void closeMenu() {
        cancelMenuTimer();
        hide();
    }

    public void closePanel() {
        MenuFragment menu = (MenuFragment) getFragmentManager().findFragmentByTag("tag_frag_viewer_menu");
        if (menu != null) menu.dismissAllowingStateLoss();
        ViewerSearchFragment search = (ViewerSearchFragment) getFragmentManager().findFragmentByTag("tag_frag_viewer_search");
        if (search != null) getFragmentManager().beginTransaction().remove(search).commitAllowingStateLoss();
        bookState.isPanelOpen = false;
    }

    public void reset() {
        closePanel();
        hide();
        update();
    }

    public void refreshBookInfo() {
        menuState.restricted = bookState.isTrial || !UserHelper.isLoggedIn();
        if (root != null) {
            // the log-in and buy buttons follow the book's charge, known only now
            loginButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            bindListeners();
        }
        update();
    }

    public void update() {
        if (root == null) return;
        if (bookState.book != null) bookNameText.setText(bookState.book.name);
        setProgress(bookState.currentPage);
        bookmarkButton.setSelected(bookState.markedPages.contains(bookState.currentPage));
    }

    public void setProgress(int pageNo) {
        if (pageNumberText != null && pageNo > 0)
            pageNumberText.setText(pageNo + "/" + (bookState.isTrial ? bookState.availablePageCount : bookState.pageCount));
    }

    public int[] getBounds() {
        return root != null ? getButtonBounds() : null;
    }

    public void setPageButtonEnabled(boolean enabled) {
        if (footerMenuButton != null) footerMenuButton.setEnabled(enabled);
    }

    public void setAudioButtonEnabled(boolean enabled) {
        setAudioInfoVisible(enabled && mediaButtonVisible);
    }

    public void setMenuButtonEnabled(boolean enabled) {
        if (searchButton != null) searchButton.setEnabled(enabled);
        if (bookmarkButton != null) bookmarkButton.setEnabled(enabled);
    }

    public void setMediaButtonVisible(boolean visible) {
        mediaButtonVisible = visible;
        if (!visible && audioInfoBar != null) audioInfoBar.setVisibility(View.GONE);
    }

    public void setBarEnabled(boolean enabled) {
        if (headerBar != null) headerBar.setEnabled(enabled);
        if (footerBar != null) footerBar.setEnabled(enabled);
        if (switchToolButton != null) switchToolButton.setEnabled(enabled);
    }
}
