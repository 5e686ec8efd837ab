package com.bravano.vvportal.epubx.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.touchv.app.R;

import com.bravano.vvportal.epubx.EpubReaderHost;
import com.bravano.vvportal.epubx.activity.EPubX2Activity;
import com.bravano.vvportal.epubx.activity.ReaderCallbacks;
import com.bravano.vvportal.epubx.event.SearchResultEvent;
import com.bravano.vvportal.epubx.event.TurnSearchPageEvent;
import com.bravano.vvportal.settings.EpubSettings;
import com.bravano.vvportal.viewer.epub.state.EpubBookState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tool bar of the EPUB reader: back and bookmark on top; chapter turning, the page seek bar and the text settings at
 * the bottom.
 */
public class ToolBarFragment extends Fragment {
    private static final String ARG_STATE = "arg_epubx_state";
    private static final float[] LINE_SPACINGS = {1.2f, 1.5f, 1.8f};
    private static final int MIN_TEXT_SIZE = 12;
    private static final int MAX_TEXT_SIZE = 32;

    public interface Callbacks {
        void onExit();

        void onBookmarkClicked();

        void onPreviousChapter();

        void onNextChapter();

        void onLineSpacingChanged(float newRatio);

        void onTextSizeChanged(int size);

        void onMediaControlButtonClicked(View v);

        void onSeekTo(int toBeDone);

        void onColorChanged(String anchor, int mode);
    }

    private EpubBookState bookState;
    private Callbacks callbacks;

    private View topBar;
    private View bottomBar;
    private View panel;
    private TextView titleView;
    private TextView bookmarkView;
    private TextView progressView;
    private TextView nightView;
    private SeekBar seekBar;
    private boolean showing;
    private String searchKeyword;

    public static ToolBarFragment newInstance(EpubBookState bookState) {
        ToolBarFragment fragment = new ToolBarFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STATE, bookState);
        fragment.setArguments(args);
        fragment.bookState = bookState;
        return fragment;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bookState == null && getArguments() != null) {
            bookState = (EpubBookState) getArguments().getSerializable(ARG_STATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epubx_fragment_tool_bar, container, false);
        topBar = root.findViewById(R.id.ll_epubx_tool_bar_top);
        bottomBar = root.findViewById(R.id.ll_epubx_tool_bar_bottom);
        panel = root.findViewById(R.id.ll_epubx_tool_bar_panel);
        titleView = root.findViewById(R.id.tv_epubx_tool_bar_title);
        bookmarkView = root.findViewById(R.id.tv_epubx_tool_bar_bookmark);
        progressView = root.findViewById(R.id.tv_epubx_tool_bar_progress);
        nightView = root.findViewById(R.id.tv_epubx_tool_bar_night);
        seekBar = root.findViewById(R.id.sb_epubx_tool_bar_progress);

        root.findViewById(R.id.tv_epubx_tool_bar_back).setOnClickListener(v -> {
            if (callbacks != null) callbacks.onExit();
        });
        bookmarkView.setOnClickListener(v -> {
            if (callbacks != null) callbacks.onBookmarkClicked();
        });
        root.findViewById(R.id.tv_epubx_tool_bar_menu).setOnClickListener(v -> ((EPubX2Activity) getActivity()).showMenu());
        ((EditText) root.findViewById(R.id.et_epubx_tool_bar_search)).setOnEditorActionListener((v, actionId, event) -> {
            searchKeyword = v.getText().toString();
            ((ReaderCallbacks) getActivity()).search(0, searchKeyword, true, false);
            return true;
        });
        root.findViewById(R.id.tv_epubx_tool_bar_prev).setOnClickListener(v -> {
            if (callbacks != null) callbacks.onPreviousChapter();
        });
        root.findViewById(R.id.tv_epubx_tool_bar_next).setOnClickListener(v -> {
            if (callbacks != null) callbacks.onNextChapter();
        });
        root.findViewById(R.id.tv_epubx_tool_bar_text_smaller).setOnClickListener(v -> changeTextSize(-2));
        root.findViewById(R.id.tv_epubx_tool_bar_text_larger).setOnClickListener(v -> changeTextSize(2));
        root.findViewById(R.id.tv_epubx_tool_bar_line_spacing).setOnClickListener(v -> changeLineSpacing());
        nightView.setOnClickListener(v -> {
            if (callbacks != null) {
                String color = bookState.nightMode ? colorOf(R.color.epubx_day_bg) : colorOf(R.color.epubx_night_bg);
                callbacks.onColorChanged(color, 1);
                updateNightText();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (callbacks != null) callbacks.onSeekTo(bar.getProgress());
            }
        });

        root.setOnClickListener(v -> hide());
        root.setClickable(false);
        updateNightText();
        refreshPages();
        setVisible(root, false);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Turns to the first page found by the search
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(SearchResultEvent event) {
        if (!event.getResults().isEmpty()) {
            EventBus.getDefault().post(new TurnSearchPageEvent(event.getResults().get(0).page, searchKeyword));
        }
    }

    private String colorOf(int colorRes) {
        return String.format("#%08X", getResources().getColor(colorRes));
    }

    private void changeTextSize(int delta) {
        int size = Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, bookState.textSize + delta));
        if (size != bookState.textSize && callbacks != null) {
            bookState.textSize = size;
            EpubSettings.saveFontSize(size);
            callbacks.onTextSizeChanged(size);
        }
    }

    private void changeLineSpacing() {
        int next = 0;
        for (int i = 0; i < LINE_SPACINGS.length; i++) {
            if (Math.abs(LINE_SPACINGS[i] - bookState.lineSpacing) < 0.01f) {
                next = (i + 1) % LINE_SPACINGS.length;
            }
        }
        bookState.lineSpacing = LINE_SPACINGS[next];
        if (callbacks != null) callbacks.onLineSpacingChanged(bookState.lineSpacing);
    }

    private void updateNightText() {
        if (nightView != null && bookState != null) {
            nightView.setText(bookState.nightMode ? R.string.epubx_tool_bar_day : R.string.epubx_tool_bar_night);
        }
    }

    private void setVisible(View root, boolean visible) {
        showing = visible;
        if (bookState != null) {
            bookState.interceptBack = visible;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
        root.setClickable(visible);
    }

    public void show() {
        if (getView() != null) {
            setVisible(getView(), true);
        }
    }

    public void hide() {
        if (getView() != null) {
            closePanel();
            setVisible(getView(), false);
        }
    }

    public void toggle() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    public void closePanel() {
        if (bookState != null) {
            bookState.panelShowing = false;
        }
    }

    public void closePopups() {
        closePanel();
    }

    public void closeMenus() {
        closePanel();
        hide();
    }

    /** Heights of the top and the bottom bar. */
    public int[] getHeights() {
        if (topBar == null) {
            return new int[]{0, 0};
        }
        return new int[]{topBar.getHeight(), bottomBar.getHeight()};
    }

    public void refreshPages() {
        if (titleView != null && bookState != null && getActivity() instanceof ReaderCallbacks) {
            EpubReaderHost.Controller controller = ((ReaderCallbacks) getActivity()).getController();
            if (controller != null) {
                titleView.setText(controller.getPageTitle(bookState.currentPage));
            }
        }
    }

    public void setSeekBarMax(int max, int progress) {
        if (seekBar != null) {
            seekBar.setMax(Math.max(max, 0));
            seekBar.setProgress(progress);
        }
    }

    public void setSeekBarProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(Math.max(progress, 0));
        }
    }

    public void resetProgress() {
        setSeekBarProgress(0);
        if (progressView != null) {
            progressView.setText("");
        }
    }

    public void showCalculating() {
        if (progressView != null) {
            progressView.setText(R.string.epubx_tool_bar_calculating);
        }
    }

    public void setPageProgress(int current, int total) {
        if (progressView != null) {
            progressView.setText(getString(R.string.epubx_tool_bar_page_progress, current, total));
        }
    }

    public void setBookmarked(boolean bookmarked) {
        if (bookmarkView != null) {
            bookmarkView.setText(bookmarked ? R.string.epubx_tool_bar_bookmarked : R.string.epubx_tool_bar_bookmark);
        }
    }
}
