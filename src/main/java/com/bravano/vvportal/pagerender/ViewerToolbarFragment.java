/*
 * Abstract base for the reader's toolbar overlay: a header and footer bar that slide in and out, a
 * switch button that toggles them, and an audio download info bar. Subclasses call findViews, then
 * bindListeners once menuState is set, and supply the search, footer menu, share and media-playing
 * hooks. Shown or hidden state lives in menuState. Every delayed hide goes through one Handler,
 * whose MessageHandler maps the three message ids to hideAudioInfo, hideSwitchButton and hideMenu.
 * handleButtonClick routes clicks to the listener, the activity or the abstract hooks.
 */
package com.bravano.vvportal.pagerender;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.viewer.activity.BaseViewerActivity;
import com.bravano.vvportal.util.AppTypeChecks;
import com.bravano.vvportal.util2.DisplayUtils;
import com.bravano.vvportal.reader.BaseBookState;

public abstract class ViewerToolbarFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    // message ids
    protected final int MSG_HIDE_AUDIO_INFO = 1;
    protected final int MSG_HIDE_SWITCH_BUTTON = 2;
    protected final int MSG_HIDE_MENU = 3;

    // durations and delays
    protected final long shortAnimDuration = 200;
    /**
     * Times in milliseconds: the audio bar stays 3000 and slides in 500, the switch button hides
     * 5000 after it is shown, and a shown menu hides after 5500 unless pinned or media is playing.
     */
    private final long audioInfoDuration = 3000;
    private final long animDuration = 500;
    private final long switchButtonDelay = 5000;
    private final long menuHideDelay = 5500;

    // vars
    public BaseViewerActivity viewerActivity;
    /**
     * Saved under KEY_FRAG_VOLLEY_TAG and restored by initVolleyTag, so a recreated fragment keeps
     * the same tag.
     */
    public String volleyTag;
    public ToolbarListener toolbarListener;
    protected BaseBookState menuState;
    protected Handler handler;

    // views
    protected ImageButton switchToolButton;
    protected RelativeLayout headerBar;
    protected RelativeLayout footerBar;
    protected ImageButton quitButton;
    protected ImageButton loginButton;
    protected ImageButton buyButton;
    protected ImageButton searchButton;
    protected ImageButton footerMenuButton;
    protected ImageButton bookmarkButton;
    protected ImageButton shareButton;
    protected RelativeLayout audioInfoBar;
    protected TextView pageNumberText;
    protected TextView bookNameText;

    @Override
    protected void onAttachContext(Context context) {
        viewerActivity = (BaseViewerActivity) getActivity();
        handler = new Handler(new MessageHandler());
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops every pending hide so none fires against views that are being destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
    }

    @Override
    public void onDetach() {
        viewerActivity = null;
        handler = null;
        super.onDetach();
    }

    /**
     * Requires findViews and menuState to be set first, since it reads menuState.restricted and
     * menuState.book.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void bindListeners() {
        footerBar.setOnTouchListener(this);
        headerBar.setOnTouchListener(this);

        quitButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        switchToolButton.setOnClickListener(this);
        footerMenuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);

        // The share button is removed for the first, second and fourth app types and wired up
        // otherwise.
        if (AppTypeChecks.isTypeOne() || AppTypeChecks.isTypeTwo() || AppTypeChecks.isTypeFour()) {
            shareButton.setVisibility(View.GONE);
        } else {
            if (shareButton.getVisibility() != View.VISIBLE) shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        }

        // The login button stays only when the book is restricted with chargeType 2, and the buy
        // button only when it is restricted with chargeType 3; otherwise each is set to GONE.
        if (menuState.restricted && menuState.book.chargeType == 2) {
            loginButton.setOnClickListener(this);
        } else {
            loginButton.setVisibility(View.GONE);
        }

        if (menuState.restricted && menuState.book.chargeType == 3) {
            buyButton.setOnClickListener(this);
        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    protected abstract void onFooterMenuClicked();

    protected abstract void onSearchClicked();

    protected abstract void onShare();

    protected void findViews(View rootView) {
        switchToolButton = (ImageButton) rootView.findViewById(R.id.btn_switch_tool);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        quitButton = (ImageButton) rootView.findViewById(R.id.btn_quit);
        loginButton = (ImageButton) rootView.findViewById(R.id.btn_login);
        buyButton = (ImageButton) rootView.findViewById(R.id.btn_buy);
        headerBar = (RelativeLayout) rootView.findViewById(R.id.rl_header_bar);
        footerBar = (RelativeLayout) rootView.findViewById(R.id.rl_footer_bar);
        footerMenuButton = (ImageButton) rootView.findViewById(R.id.btn_footer_menu);
        bookmarkButton = (ImageButton) rootView.findViewById(R.id.btn_book_mark);
        shareButton = (ImageButton) rootView.findViewById(R.id.btn_share);
        audioInfoBar = (RelativeLayout) rootView.findViewById(R.id.rl_audio_download_info);
        pageNumberText = (TextView) rootView.findViewById(R.id.pageNumber);
        bookNameText = (TextView) rootView.findViewById(R.id.bookName);
    }

    class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_AUDIO_INFO:
                    hideAudioInfo();
                    break;
                case MSG_HIDE_SWITCH_BUTTON:
                    hideSwitchButton();
                    break;
                case MSG_HIDE_MENU:
                    // The user may have hidden the menu during the delay, so the timed hide only
                    // acts while it is still shown.
                    if (menuState.menuShown) {
                        hideMenu();
                    }
                    break;
            }
            return false;
        }
    }

    protected void initVolleyTag(Bundle savedInstanceState) {
        // With no saved state, a currentTimeMillis of 123456 gives the tag tag_viewer_act123456;
        // with saved state the earlier tag is reused.
        volleyTag = savedInstanceState == null ? "tag_viewer_act" + System.currentTimeMillis() : savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
    }

    /**
     * 显示/隐藏 上方含有工具条和页码的菜单
     */
    public void toggleMenu() {
        if (!menuState.menuShown) {
            showMenu();
        } else {
            // Hiding also clears menuPinned, so the next showMenu schedules its auto-hide again.
            hideMenu();
            // reset
            menuState.menuPinned = false;
        }
    }

    /**
     * 上下菜单条滑入显示
     */
    protected void showMenu() {
        // Bars are made visible before sliding in, since hideMenu leaves them GONE; the header
        // starts one height above its place and the footer one height below.
        headerBar.setVisibility(View.VISIBLE);
        footerBar.setVisibility(View.VISIBLE);
        animateTranslationY(headerBar, -headerBar.getHeight(), 0, shortAnimDuration, false);
        animateTranslationY(footerBar, footerBar.getHeight(), 0, shortAnimDuration, false);
        menuState.menuShown = true;
        switchToolButton.setSelected(true);
        // Starts the 5500 ms auto-hide unless the menu is pinned or media is playing.
        scheduleMenuHide();
    }

    /**
     * 上下菜单条滑出隐藏
     */
    protected void hideMenu() {
        // Both bars slide out over 200 ms and are set to GONE when their animations end.
        animateTranslationY(headerBar, 0, -headerBar.getHeight(), shortAnimDuration, true);
        animateTranslationY(footerBar, 0, footerBar.getHeight(), shortAnimDuration, true);
        updateSystemBars();
        // The switch button stays up for 5000 ms after the menu closes, so the user can reopen the
        // menu.
        showSwitchButton();
        menuState.menuShown = false;
        switchToolButton.setSelected(false);
    }

    /**
     * Restores bar visibility from menuState without animation; hidden bars are INVISIBLE rather
     * than GONE, so they still take part in layout.
     */
    protected void updateMenuVisibility() {
        if (menuState.menuShown) {
            updateSystemBars();

            headerBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
            switchToolButton.setSelected(true);

            scheduleMenuHide();
        } else {
            headerBar.setVisibility(View.INVISIBLE);
            footerBar.setVisibility(View.INVISIBLE);
            switchToolButton.setSelected(false);
        }
    }

    protected void animateTranslationY(View v, float from, float to, long duration, boolean hideOnEnd) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", from, to);
        anim.setDuration(duration);
        // Each animation gets its own listener, which sets v to GONE at the end only when
        // hideOnEnd is true.
        anim.addListener(new HideOnAnimationEndListener(this, hideOnEnd, v));
        anim.start();
    }

    /**
     * 显示切换按钮，并延时隐藏
     */
    public void showSwitchButton() {
        // Removing the pending hide first restarts the countdown, so repeated calls keep the
        // button up until 5000 ms after the last one.
        handler.removeMessages(MSG_HIDE_SWITCH_BUTTON);
        switchToolButton.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_SWITCH_BUTTON, switchButtonDelay);
    }

    protected void hideSwitchButton() {
        // If the menu was reopened during the delay, the switch button stays visible.
        if (!menuState.menuShown) {
            switchToolButton.setVisibility(View.INVISIBLE);
        }
    }

    private void hideAudioInfo() {
        if (audioInfoBar.getVisibility() == View.VISIBLE) {
            animateTranslationY(audioInfoBar, 0, -audioInfoBar.getHeight(), animDuration, true);
        }
    }

    public void setAudioInfoVisible(boolean visible) {
        if (visible) {
            showAudioInfo();
        } else {
            hideAudioInfo();
        }
    }

    private void showAudioInfo() {
        // Cancels any earlier hide, so the bar stays a full 3000 ms from this call.
        handler.removeMessages(MSG_HIDE_AUDIO_INFO);
        audioInfoBar.setVisibility(View.VISIBLE);
        animateTranslationY(audioInfoBar, -audioInfoBar.getHeight(), 0, animDuration, false);
        handler.sendEmptyMessageDelayed(MSG_HIDE_AUDIO_INFO, audioInfoDuration);
    }

    public void showBuyButton() {
        loginButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);
    }

    public int[] getButtonBounds() {
        int[] loc = new int[2];
        searchButton.getLocationOnScreen(loc);
        // Returns five ints: the search button's screen x and y, its width and height, then the
        // footer bar's height.
        return new int[]{loc[0], loc[1], searchButton.getWidth(), searchButton.getHeight(), footerBar.getHeight()};
    }

    public void cancelMenuTimer() {
        handler.removeMessages(MSG_HIDE_MENU);
    }

    public void scheduleMenuHide() {
        // Example: a call at t=0 posts a hide for t=5500; a second call at t=2000 removes it and
        // posts one for t=7500, or none if the menu is now pinned or media is playing.
        handler.removeMessages(MSG_HIDE_MENU);
        if (!menuState.menuPinned && !isMediaPlaying()) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, menuHideDelay);
        }
    }

    private void updateSystemBars() {
        DisplayUtils.hideKeyboard((Activity) viewerActivity);
    }

    protected abstract boolean isMediaPlaying();

    protected boolean handleButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch_tool:
                toggleMenu();
                return true;
            case R.id.btn_quit:
                if (toolbarListener != null) toolbarListener.onQuit();
                return true;
            // Search and footer menu break out of the switch so the auto-hide timer is cancelled
            // and the menu stays up while they open; the other handled buttons return at once and
            // leave the timer running.
            case R.id.btn_search:
                onSearchClicked();
                break;
            case R.id.btn_footer_menu:
                onFooterMenuClicked();
                break;
            case R.id.btn_book_mark:
                if (toolbarListener != null) toolbarListener.onBookmark();
                return true;
            case R.id.btn_share:
                onShare();
                return true;
            case R.id.btn_login:
                viewerActivity.openLogin();
                return true;
            case R.id.btn_buy:
                viewerActivity.openPurchase(menuState);
                return true;
            default:
                // Other ids return false to tell the caller the click was not handled here.
                return false;
        }
        cancelMenuTimer();
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the header and footer bars, so touches there do
        // not reach the page beneath them.
        return true;
    }

    public interface ToolbarListener {
        void onQuit();

        void onBookmark();

        void onMediaControlButtonClicked(View view);
    }
}
