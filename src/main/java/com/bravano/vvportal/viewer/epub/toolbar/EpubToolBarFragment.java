package com.bravano.vvportal.viewer.epub.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.settings.EpubSettings;
import com.bravano.vvportal.viewer.activity.EpubActivity;
import com.bravano.vvportal.viewer.epub.menu.EpubMenuFragment;

/**
 * Header (back, search, catalog, bookmark) and footer (chapters, progress, page numbers) over the EPUB pages.
 */
public class EpubToolBarFragment extends Fragment implements View.OnClickListener {

    public interface Callback {
        void onExit();

        void onBookmarkClick();

        void onSeek(int index);

        void onPreviousChapter();

        void onMediaControlButtonClicked(View button);

        void onNextChapter();

        void onContentChanged(String input);
    }

    private Callback callback;
    private View root, header, footer;
    private TextView backButton, catalogButton, bookmarkButton, prevButton, nextButton, pageInfo, smallerButton, largerButton;
    private EditText searchInput;
    private SeekBar seekBar;
    private boolean bookmarked;

    public static EpubToolBarFragment newInstance() {
        return new EpubToolBarFragment();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        RelativeLayout layout = new RelativeLayout(context);

        LinearLayout top = bar(context, padding);
        backButton = button(context, top, R.string.epub_toolbar_back, padding);
        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setHint(R.string.epub_toolbar_search_hint);
        searchInput.setTextColor(getResources().getColor(R.color.epub_toolbar_text));
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (callback != null) {
                    callback.onContentChanged(v.getText().toString());
                }
                closePanels();
                return true;
            }
        });
        top.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        catalogButton = button(context, top, R.string.epub_toolbar_catalog, padding);
        bookmarkButton = button(context, top, R.string.epub_toolbar_bookmark, padding);
        smallerButton = button(context, top, R.string.epubx_tool_bar_text_smaller, padding);
        largerButton = button(context, top, R.string.epubx_tool_bar_text_larger, padding);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(top, topParams);

        LinearLayout bottom = bar(context, padding);
        prevButton = button(context, bottom, R.string.epub_toolbar_prev_chapter, padding);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onSeek(seekBar.getProgress());
                }
            }
        });
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pageInfo = new TextView(context);
        pageInfo.setTextColor(getResources().getColor(R.color.epub_toolbar_text));
        pageInfo.setPadding(padding, 0, padding, 0);
        bottom.addView(pageInfo);
        nextButton = button(context, bottom, R.string.epub_toolbar_next_chapter, padding);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bottom, bottomParams);

        root = layout;
        header = top;
        footer = bottom;
        resetPageInfo();
        refreshState();
        return layout;
    }

    private LinearLayout bar(Context context, int padding) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding / 2, padding, padding / 2);
        bar.setBackgroundColor(getResources().getColor(R.color.epub_toolbar_background));
        bar.setClickable(true);
        return bar;
    }

    private TextView button(Context context, LinearLayout bar, int text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.epub_toolbar_text));
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == backButton) {
            callback.onExit();
        } else if (v == bookmarkButton) {
            callback.onBookmarkClick();
        } else if (v == prevButton) {
            callback.onPreviousChapter();
        } else if (v == nextButton) {
            callback.onNextChapter();
        } else if (v == catalogButton) {
            showCatalog();
        } else if (v == smallerButton || v == largerButton) {
            changeTextSize(v == largerButton ? 2 : -2);
        }
    }

    private void changeTextSize(int delta) {
        EpubActivity activity = getViewer();
        int size = Math.max(12, Math.min(32, activity.bookState.layoutSettings.fontSize + delta));
        if (size != activity.bookState.layoutSettings.fontSize) {
            activity.bookState.layoutSettings.fontSize = size;
            EpubSettings.saveFontSize(size);
            activity.refreshLayout();
        }
    }

    private void showCatalog() {
        if (getFragmentManager().findFragmentByTag("tag_frag_epub_menu") == null) {
            EpubMenuFragment.newInstance().show(getFragmentManager(), "tag_frag_epub_menu");
        }
    }

    private EpubActivity getViewer() {
        return (EpubActivity) getActivity();
    }

    /**
     * Shows or hides the header and footer.
     */
    public void toggleMenu() {
        EpubActivity activity = getViewer();
        if (activity == null || activity.bookState == null || header == null) {
            return;
        }
        activity.bookState.menuShowing = !activity.bookState.menuShowing;
        if (!activity.bookState.menuShowing) {
            closePanels();
        }
        refreshState();
    }

    /**
     * Shows or hides the whole tool bar.
     */
    public void toggleToolBar() {
        if (root != null) {
            root.setVisibility(root.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void refreshState() {
        EpubActivity activity = getViewer();
        if (header == null || activity == null || activity.bookState == null) {
            return;
        }
        int visibility = activity.bookState.menuShowing ? View.VISIBLE : View.GONE;
        header.setVisibility(visibility);
        footer.setVisibility(visibility);
        bookmarkButton.setText(bookmarked ? R.string.epub_toolbar_bookmarked : R.string.epub_toolbar_bookmark);
        boolean ready = activity.isPageReady();
        seekBar.setEnabled(ready);
    }

    /**
     * Closes the search input.
     */
    public void closePanels() {
        if (searchInput == null) {
            return;
        }
        searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    public void onPageTouched() {
        closePanels();
    }

    /**
     * @return x, y, width and height of the header on the screen, or null before it is shown
     */
    public int[] getLocation() {
        if (header == null) {
            return null;
        }
        int[] location = new int[2];
        header.getLocationOnScreen(location);
        return new int[]{location[0], location[1], header.getWidth(), header.getHeight()};
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        refreshState();
    }

    /**
     * @param current first page number shown, 0 if only {@code next} is shown
     * @param next    (second) page number shown
     * @param total   pages of the book
     */
    public void setPageInfo(int current, int next, int total) {
        if (pageInfo == null) {
            return;
        }
        String pages = current > 0 && next > current ? current + "-" + Math.min(next, total) : String.valueOf(next);
        pageInfo.setText(getString(R.string.epub_toolbar_page_info, pages, total));
    }

    public void resetPageInfo() {
        if (pageInfo != null) {
            pageInfo.setText(R.string.epub_toolbar_page_counting);
        }
    }

    public void setProgressRange(int max, int progress) {
        if (seekBar != null) {
            seekBar.setMax(Math.max(0, max));
            seekBar.setProgress(Math.max(0, progress));
            seekBar.setEnabled(true);
        }
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(Math.max(0, progress));
        }
    }

    /**
     * Back to the state before the pages are counted, after a change of layout.
     */
    public void reset() {
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setEnabled(false);
        }
        bookmarked = false;
        refreshState();
    }
}
