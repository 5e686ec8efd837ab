/*
 * Runs the reader's menu dialog: three tabs over a pager of contents, bookmark and note pages.
 * onCreateView takes the last page from AppPrefs and the EpubState from the arguments, then styles
 * the tabs and builds the pager through the inherited replaceScroller and initPager. Tab taps
 * restyle the tabs and jump the pager without animation; onPageSelected then restores the scroll
 * duration and records and saves currentPage, so taps and swipes both end there. Closing posts a
 * SwitchState event and asks the viewer activity to refresh.
 */
package com.bravano.vvportal.reader.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.epubx.activity.EPubXView;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.pagerender.PagerDialogFragment;
import com.bravano.vvportal.reader.model.SwitchState;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util2.DialogSizeHelper;

import org.greenrobot.eventbus.EventBus;

public class EpubMenuFragment extends PagerDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView menuButton;
    private TextView bookmarkButton;
    private TextView noteButton;
    private View returnButton;

    private int currentPage;
    private EpubState epubState;
    private EPubXView viewerActivity;
    private Context context;
    private MenuPagerAdapter pagerAdapter;

    public static EpubMenuFragment newInstance(EpubState epubState) {
        EpubMenuFragment epubMenuFragment = new EpubMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("epubState", epubState);
        epubMenuFragment.setArguments(bundle);
        return epubMenuFragment;
    }

    /**
     * Each tab style helper switches its button between a selected background with white text and
     * an unselected background with grey text.
     */
    private void setBookmarkTabStyle(Resources res, boolean selected) {
        if (selected) {
            bookmarkButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark_selected_epub));
            bookmarkButton.setTextColor(res.getColor(R.color.white));
        } else {
            bookmarkButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark_epub));
            bookmarkButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void setMenuTabStyle(Resources res, boolean selected) {
        if (selected) {
            menuButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_menu_selected));
            menuButton.setTextColor(res.getColor(R.color.white));
        } else {
            menuButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_menu));
            menuButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void bindViews(View v) {
        returnButton = v.findViewById(R.id.btn_menu_return);
        bookmarkButton = v.findViewById(R.id.btn_menu_bookmark);
        menuButton = v.findViewById(R.id.btn_menu_menu);
        noteButton = v.findViewById(R.id.btn_menu_note);
        // pager is inherited from PagerDialogFragment and has to be bound here before
        // bindListeners and initPage use it.
        pager = v.findViewById(R.id.pager_menu);
    }

    private void bindListeners() {
        returnButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
    }

    private void setNoteTabStyle(Resources res, boolean selected) {
        if (selected) {
            noteButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_note_selected));
            noteButton.setTextColor(res.getColor(R.color.white));
        } else {
            noteButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_note));
            noteButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void setupPager() {
        super.replaceScroller();
        // The child fragment manager makes the page fragments belong to this dialog; initPager
        // then opens the pager at currentPage.
        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager(), epubState);
        super.initPager(pagerAdapter, currentPage);
    }

    private void initPage() {
        updateTabStyles(currentPage);
        setupPager();
    }

    /**
     * Cases 0 and 1 break to the final step that unselects the note tab, case 2 returns after
     * unselecting the other two, and any other page returns with no style changed.
     */
    private void updateTabStyles(int page) {
        Resources res = getResources();
        switch (page) {
            case 0:
                setMenuTabStyle(res, true);
                setBookmarkTabStyle(res, false);
                break;
            case 1:
                setBookmarkTabStyle(res, true);
                setMenuTabStyle(res, false);
                break;
            case 2:
                setNoteTabStyle(res, true);
                setMenuTabStyle(res, false);
                setBookmarkTabStyle(res, false);
                return;
            default:
                return;
        }
        setNoteTabStyle(res, false);
    }

    private void selectPage(int page) {
        // jump to the tab without the scroll animation
        pagerScroller.duration = 0;
        pager.setCurrentItem(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        // The context itself is cast to EPubXView, so the dialog can attach only to that activity;
        // viewerActivity stays set until onDismiss clears it.
        viewerActivity = (EPubXView) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogSizeHelper.setMenuDialogLayout(getDialog(), getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogSizeHelper.setCancelable(this, true);
        View view = inflater.inflate(R.layout.viewer_fragment_epubx_menu, container, false);
        // The page saved in AppPrefs is the starting tab; onViewStateRestored may replace it with
        // the page kept in the instance state.
        currentPage = AppPrefs.getViewerEpubMenuPage();
        epubState = (EpubState) getArguments().getSerializable("epubState");
        bindViews(view);
        bindListeners();
        initPage();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.left_dialog_fragment_theme_full_screen);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_EPUB_MENU_CURRENT_PAGE", currentPage);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // This runs after onCreateView, so on recreation the saved page overrides the AppPrefs
            // value and the pager is moved to it.
            currentPage = savedInstanceState.getInt("KEY_EPUB_MENU_CURRENT_PAGE");
            pager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped view stays disabled until ClickableResetTask runs after the clickable_time
        // delay, so repeat taps in that window are dropped.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.btn_menu_menu:
                // currentPage is not set here; it changes in onPageSelected once the pager moves,
                // and tapping the tab already shown does nothing but start the delay.
                if (currentPage != 0) {
                    updateTabStyles(0);
                    selectPage(0);
                }
                break;
            case R.id.btn_menu_bookmark:
                if (currentPage != 1) {
                    updateTabStyles(1);
                    selectPage(1);
                }
                break;
            case R.id.btn_menu_note:
                if (currentPage != 2) {
                    updateTabStyles(2);
                    selectPage(2);
                }
                break;
            case R.id.btn_menu_return:
                EventBus.getDefault().post(new SwitchState(true));
                super.dismiss();
                break;
        }
        v.postDelayed(new ClickableResetTask(this, v), getResources().getInteger(R.integer.clickable_time));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any close of the dialog, not only the return button; viewerActivity is used for
        // the refresh before being cleared.
        EventBus.getDefault().post(new SwitchState(true));
        viewerActivity.refreshView();
        viewerActivity = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onPageScrolled(int position, float p, int pp) {

    }

    @Override
    public void onPageSelected(int position) {
        // restore the normal scroll animation duration
        pagerScroller.duration = 400;
        switch (position) {
            case 0:
                updateTabStyles(0);
                currentPage = 0;
                break;
            case 1:
                updateTabStyles(1);
                currentPage = 1;
                break;
            case 2:
                updateTabStyles(2);
                currentPage = 2;
                break;
        }
        // A position outside 0 to 2 leaves currentPage unchanged, and that value is still saved.
        AppPrefs.saveViewerEpubMenuPage(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
