package com.bravano.vvportal.epubx.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.touchv.app.R;

import com.bravano.vvportal.epubx.EpubReaderHost;
import com.bravano.vvportal.epubx.activity.ReaderCallbacks;
import com.bravano.vvportal.epubx.activity.model.PageTarget;
import com.bravano.vvportal.epubx.activity.view.PageWebView;
import com.bravano.vvportal.epubx.event.PageChangedEvent;
import com.bravano.vvportal.epubx.event.PageEvent;
import com.bravano.vvportal.epubx.event.PageStateEvent;
import com.bravano.vvportal.epubx.event.ShowWebPageEvent;
import com.bravano.vvportal.epubx.event.TurnChapterEvent;
import com.bravano.vvportal.viewer.activity.BaseViewerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One chapter of the book in a web view, laid out in columns of the screen's width; taps at the sides and flings turn
 * its screen pages, and at its ends the chapter.
 */
public class PageFragment extends Fragment {
    private static final String ARG_BOOK_ID = "arg_book_id";
    private static final String ARG_PAGE = "arg_page";
    private static final String ARG_TRIAL_END = "arg_trial_end";
    private static final String ARG_DOUBLE_PAGE = "arg_double_page";
    private static final String ARG_SCROLL_MODE = "arg_scroll_mode";
    private static final String ARG_PROGRESS = "arg_progress";

    private static final int TURN_SOURCE_PAGE = 1;
    private static final int TURN_NEXT = 1;
    private static final int TURN_PREVIOUS = 2;

    private static final String MEDIA_SCRIPT = "(function(){var l=document.querySelectorAll('audio,video');"
            + "for(var i=0;i<l.length;i++){(function(m){var v=m.tagName=='VIDEO';"
            + "m.addEventListener('play',function(){epubxMedia.onState(v,true);});"
            + "m.addEventListener('pause',function(){epubxMedia.onState(v,false);});"
            + "m.addEventListener('ended',function(){epubxMedia.onState(v,false);});})(l[i]);}})()";
    private static final String PAUSE_SCRIPT = "(function(){var l=document.querySelectorAll('audio,video');"
            + "for(var i=0;i<l.length;i++){l[i].pause();}})()";

    private int page;
    private boolean doublePage;
    private boolean scrollMode;
    private float progress;

    private WebView webView;
    private boolean loaded;
    private int pageCount = 1;
    private int pageIndex;
    private int pendingOffset = Integer.MIN_VALUE;

    public static PageFragment newInstance(int bookId, int page, boolean trialEnd, boolean doublePage,
                                           boolean scrollMode, float progress) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BOOK_ID, bookId);
        args.putInt(ARG_PAGE, page);
        args.putBoolean(ARG_TRIAL_END, trialEnd);
        args.putBoolean(ARG_DOUBLE_PAGE, doublePage);
        args.putBoolean(ARG_SCROLL_MODE, scrollMode);
        args.putFloat(ARG_PROGRESS, progress);
        fragment.setArguments(args);
        return fragment;
    }

    private ReaderCallbacks callbacks() {
        return getActivity() instanceof ReaderCallbacks ? (ReaderCallbacks) getActivity() : null;
    }

    private EpubReaderHost.Controller controller() {
        ReaderCallbacks callbacks = callbacks();
        return callbacks == null ? null : callbacks.getController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        page = args.getInt(ARG_PAGE);
        doublePage = args.getBoolean(ARG_DOUBLE_PAGE);
        scrollMode = args.getBoolean(ARG_SCROLL_MODE);
        progress = args.getFloat(ARG_PROGRESS);

        if (args.getBoolean(ARG_TRIAL_END)) {
            TextView end = new TextView(getContext());
            end.setGravity(Gravity.CENTER);
            end.setText(R.string.epubx_trial_end);
            end.setOnClickListener(v -> {
                ReaderCallbacks callbacks = callbacks();
                if (callbacks != null) callbacks.toggleToolBar();
            });
            return end;
        }

        webView = new PageWebView(getContext());
        setupWebView();
        EventBus.getDefault().register(this);
        load();
        return webView;
    }

    @SuppressLint({"AddJavascriptInterface", "ClickableViewAccessibility"})
    private void setupWebView() {
        webView.setBackgroundColor(0);
        webView.addJavascriptInterface(new Bridge(), "imagelistner");
        webView.addJavascriptInterface(new Bridge(), "epubxMedia");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                EpubReaderHost.Controller controller = controller();
                return controller == null ? null : controller.interceptRequest(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLink(url);
                return true;
            }
        });
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int width = webView.getWidth();
                if (e.getX() < width / 3f) {
                    previous();
                } else if (e.getX() > width * 2 / 3f) {
                    next();
                } else {
                    ReaderCallbacks callbacks = callbacks();
                    if (callbacks != null) callbacks.toggleToolBar();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = scrollMode ? velocityY : velocityX;
                if (velocity < 0) {
                    next();
                } else if (velocity > 0) {
                    previous();
                }
                return true;
            }
        });
        webView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return event.getAction() == MotionEvent.ACTION_MOVE;
        });
    }

    private void load() {
        EpubReaderHost.Controller controller = controller();
        if (controller == null || !controller.isOpen()) {
            return;
        }
        loaded = false;
        webView.loadDataWithBaseURL(controller.getChapterUrl(page), controller.getChapterHtml(page, ""),
                "text/html", "utf-8", null);
    }

    private void openLink(String url) {
        EpubReaderHost.Controller controller = controller();
        ReaderCallbacks callbacks = callbacks();
        int chapter = controller == null ? 0 : controller.findChapter(url);
        if (chapter > 0 && callbacks != null && getActivity() instanceof BaseViewerActivity) {
            int hash = url.indexOf('#');
            String anchor = hash >= 0 ? url.substring(hash + 1) : "";
            ((BaseViewerActivity) getActivity()).getPageLinkHandler()
                    .follow(callbacks.getPageLinkListener(), chapter, anchor);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            EventBus.getDefault().post(new ShowWebPageEvent(url));
        }
    }

    private void onLoadFinished() {
        if (webView == null) {
            return;
        }
        String measure = scrollMode
                ? "Math.max(1,Math.ceil(document.documentElement.scrollHeight/window.innerHeight))"
                : "Math.max(1,Math.round(document.documentElement.scrollWidth/window.innerWidth))";
        webView.evaluateJavascript(measure, value -> {
            if (webView == null) {
                return;
            }
            try {
                pageCount = Math.max(1, (int) Double.parseDouble(value));
            } catch (NumberFormatException e) {
                pageCount = 1;
            }
            loaded = true;
            EpubReaderHost.Controller controller = controller();
            if (controller != null) {
                controller.setMeasuredPageCount(page, doublePage ? pageCount * 2 : pageCount);
            }
            webView.evaluateJavascript(MEDIA_SCRIPT, null);
            if (pendingOffset != Integer.MIN_VALUE) {
                goToOffset(pendingOffset);
                pendingOffset = Integer.MIN_VALUE;
            } else {
                ReaderCallbacks callbacks = callbacks();
                goToOffset(callbacks == null ? 0 : callbacks.getPageOffset(page));
            }
        });
    }

    /**
     * @param offset screen page in the chapter; -1 for the saved reading position, -2 for the start of a search hit
     */
    private void goToOffset(int offset) {
        if (!loaded) {
            pendingOffset = offset;
            return;
        }
        if (offset == -1) {
            showIndex((int) (progress * pageCount));
        } else if (offset < 0) {
            showIndex(0);
        } else {
            showIndex(offset);
        }
    }

    private void showIndex(int index) {
        pageIndex = Math.max(0, Math.min(index, pageCount - 1));
        String scroll = scrollMode ? "window.scrollTo(0," + pageIndex + "*window.innerHeight)"
                : "window.scrollTo(" + pageIndex + "*window.innerWidth,0)";
        webView.evaluateJavascript(scroll, null);
        EpubReaderHost.Controller controller = controller();
        int absolutePage = 0;
        String title = "";
        if (controller != null) {
            PageTarget range = controller.getPageRange(page);
            if (range != null) {
                absolutePage = range.getPage() + (doublePage ? pageIndex * 2 : pageIndex);
            }
            title = controller.getPageTitle(page);
        }
        EventBus.getDefault().post(new PageEvent(page, title, absolutePage, pageIndex + 1, pageCount));
    }

    private void next() {
        if (loaded && pageIndex < pageCount - 1) {
            showIndex(pageIndex + 1);
        } else {
            EventBus.getDefault().post(new TurnChapterEvent(page, TURN_NEXT, TURN_SOURCE_PAGE));
        }
    }

    private void previous() {
        if (loaded && pageIndex > 0) {
            showIndex(pageIndex - 1);
        } else {
            EventBus.getDefault().post(new TurnChapterEvent(page, TURN_PREVIOUS, TURN_SOURCE_PAGE));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangedEvent(PageChangedEvent event) {
        if (event.getChapter() != page || webView == null) {
            return;
        }
        String anchor = event.getAnchor();
        if (loaded && anchor != null && !anchor.isEmpty()) {
            String safe = anchor.replace("\\", "\\\\").replace("'", "\\'");
            webView.evaluateJavascript("gotoAnchor('" + safe + "');Math.round(window.scrollX/window.innerWidth)",
                    value -> {
                        try {
                            showIndex((int) Double.parseDouble(value));
                        } catch (NumberFormatException e) {
                            showIndex(0);
                        }
                    });
        } else {
            goToOffset(event.getOffset());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageStateEvent(PageStateEvent event) {
        if (webView != null && (event.getState() == 1 || event.getPage() != page)) {
            webView.evaluateJavascript(PAUSE_SCRIPT, null);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            EventBus.getDefault().unregister(this);
            webView.evaluateJavascript(PAUSE_SCRIPT, null);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    private class Bridge {
        @JavascriptInterface
        public void loadFinished(boolean imagesLoaded) {
            if (webView != null) {
                webView.post(PageFragment.this::onLoadFinished);
            }
        }

        @JavascriptInterface
        public void onState(boolean video, boolean playing) {
            EpubReaderHost.Controller controller = controller();
            if (controller != null) {
                controller.setMediaPlaying(video, playing);
            }
        }
    }
}
