/*
 * A dialog with three tabs (menu list, thumbnails, bookmarks) over a ViewPager whose pages come
 * from MenuPagerAdapter at positions 0, 1 and 2. currentPage holds the selected position: it
 * starts from AppPrefs, may be replaced from the saved bundle, changes in onPageSelected, and is
 * written back to AppPrefs on each selection. A tab tap restyles the buttons and jumps the pager
 * with zero scroll duration, and onPageSelected sets the duration back to 400 so swipes animate.
 * Dismissing the dialog reports to BookActivity through onMenuDismissed.
 */
package com.bravano.vvportal.viewer.menu;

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

import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.pagerender.PagerDialogFragment;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.util2.DialogSizeHelper;

public class MenuFragment extends PagerDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private BookActivity activity;
    private MenuPagerAdapter pagerAdapter;
    /**
     * Selected tab: 0 menu, 1 thumbnail, 2 bookmark, the same positions MenuPagerAdapter and
     * updateTabs use.
     */
    private int currentPage;
    private View returnButton;
    private TextView bookmarkButton, thumbnailButton, menuButton;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, once getDialog returns the dialog whose layout is to be sized.
        DialogSizeHelper.setMenuDialogLayout(getDialog(), getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        DialogSizeHelper.setCancelable(this, true);
        View rootView = inflater.inflate(R.layout.viewer_fragment_menu, container, false);

        // The stored position picks the opening tab; onViewStateRestored can override it from a
        // saved bundle.
        currentPage = AppPrefs.getViewerMenuPage(1);

        // bindViews must come first, since setListeners and initViews use the buttons and the
        // pager it assigns.
        bindViews(rootView);
        setListeners();
        initViews();
        return rootView;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.left_dialog_fragment_theme_full_screen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onViewStateRestored reads back.
        outState.putInt("KEY_CURRENT_PAGE", currentPage);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("KEY_CURRENT_PAGE");
            // The pager already exists here because initViews ran in onCreateView, which comes
            // before onViewStateRestored.
            pager.setCurrentItem(currentPage);
        }
    }

    private void initViews() {
        updateTabs(currentPage);
        setupPager();
    }

    private void setupPager() {
        // The scroller is replaced before the adapter is installed; pagerScroller, whose duration
        // goToPage and onPageSelected change, is inherited from PagerDialogFragment.
        super.replaceScroller();
        // The child fragment manager makes the three tab fragments children of this dialog.
        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager());
        super.initPager(pagerAdapter, currentPage);
    }

    private void setListeners() {
        returnButton.setOnClickListener(this);
        thumbnailButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
    }

    private void updateTabs(int page) {
        Resources res = getResources();

        // Any value outside 0 to 2 leaves all three buttons as they were.
        switch (page) {
            case 0:
                setBookmarkSelected(res, false);
                setThumbnailSelected(res, false);
                setMenuSelected(res, true);
                break;
            case 1:
                setBookmarkSelected(res, false);
                setThumbnailSelected(res, true);
                setMenuSelected(res, false);
                break;
            case 2:
                setBookmarkSelected(res, true);
                setThumbnailSelected(res, false);
                setMenuSelected(res, false);
                break;
            default:
                break;
        }
    }

    /**
     * Selected uses the selected drawable with white text, otherwise the plain drawable with grey
     * text; the thumbnail and bookmark setters follow the same pattern.
     */
    private void setMenuSelected(Resources res, boolean selected) {
        if (selected) {
            menuButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_menu_selected));
            menuButton.setTextColor(res.getColor(R.color.white));
        } else {
            menuButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_menu));
            menuButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void setThumbnailSelected(Resources res, boolean selected) {
        if (selected) {
            thumbnailButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_thumbnail_selected));
            thumbnailButton.setTextColor(res.getColor(R.color.white));
        } else {
            thumbnailButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_thumbnail));
            thumbnailButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void setBookmarkSelected(Resources res, boolean selected) {
        if (selected) {
            bookmarkButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark_selected));
            bookmarkButton.setTextColor(res.getColor(R.color.white));
        } else {
            bookmarkButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark));
            bookmarkButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void bindViews(View rootView) {
        returnButton = rootView.findViewById(R.id.btn_menu_return);
        bookmarkButton = rootView.findViewById(R.id.btn_menu_bookmark);
        menuButton = rootView.findViewById(R.id.btn_menu_menu);
        thumbnailButton = rootView.findViewById(R.id.btn_menu_thumbnail);
        // pager is an inherited field assigned here, so initPager and addOnPageChangeListener
        // depend on this call.
        pager = rootView.findViewById(R.id.pager_menu);
    }

    @Override
    public void onClick(View v) {
        // The tapped view, including the return button, stays unclickable until
        // ReenableClickRunnable runs after the clickable_time resource delay, so repeat taps in
        // that window are ignored.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.btn_menu_return:
                dismiss();
                break;
            case R.id.btn_menu_bookmark:
                // Tapping the active tab changes nothing. currentPage is not set here;
                // setCurrentItem triggers onPageSelected, which sets and saves it.
                if (currentPage != 2) {
                    updateTabs(2);
                    goToPage(2);
                }
                break;
            case R.id.btn_menu_menu:
                if (currentPage != 0) {
                    updateTabs(0);
                    goToPage(0);
                }
                break;
            case R.id.btn_menu_thumbnail:
                if (currentPage != 1) {
                    updateTabs(1);
                    goToPage(1);
                }
                break;
            default:
                break;
        }
        v.postDelayed(new ReenableClickRunnable(this, v), getResources().getInteger(R.integer.clickable_time));
    }

    private void goToPage(int page) {
        // Tapping a tab switches pages without scroll animation
        pagerScroller.duration = 0;
        pager.setCurrentItem(page);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Lets the host activity react to the menu closing.
        activity.onMenuDismissed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restores the animated duration after goToPage set it to 0, so the next swipe scrolls
        // normally.
        pagerScroller.duration = 400;
        switch (position) {
            case 0:
                updateTabs(0);
                currentPage = 0;
                break;
            case 1:
                updateTabs(1);
                currentPage = 1;
                break;
            case 2:
                updateTabs(2);
                currentPage = 2;
                break;
            default:
                break;
        }
        // Saved on every selection, including ones caused by tab taps; an unknown position saves
        // the previous currentPage.
        AppPrefs.saveViewerMenuPage(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
