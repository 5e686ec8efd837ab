package com.bravano.vvportal.viewer.epub.turning;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.viewer.activity.EpubActivity;
import com.bravano.vvportal.viewer.epub.model.PageState;
import com.bravano.vvportal.viewer.epub.page.EpubPageManager;
import com.bravano.vvportal.viewer.epub.state.EpubState;
import com.bravano.vvportal.viewer.epub.util.PageIndexUtil;

/**
 * One pager position: one page, or two pages side by side in double page mode.
 */
public class EpubPageFragment extends Fragment implements EpubActivity.PageGestureListener {
    private static final String KEY_POSITION = "position";

    private int position;
    private int[] resIndexes;
    private final View[] bookmarkViews = new View[2];

    public static EpubPageFragment newInstance(int position) {
        EpubPageFragment fragment = new EpubPageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt(KEY_POSITION);
        EpubActivity activity = (EpubActivity) getActivity();
        EpubState state = activity.bookState;
        resIndexes = PageIndexUtil.getResIndexes(state.doublePage, state.reverse, position);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(state.layoutSettings.nightMode ? Color.BLACK : Color.WHITE);
        int sides = state.doublePage ? 2 : 1;
        for (int i = 0; i < sides; i++) {
            int side = state.doublePage && state.reverse ? sides - 1 - i : i;
            FrameLayout page = new FrameLayout(activity);
            root.addView(page, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            PageState pageState = EpubPageManager.getInstance().getPageStateByIndex(resIndexes[side]);
            if (!pageState.isEmpty()) {
                page.addView(createPageView(state, pageState), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            View mark = new View(activity);
            mark.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
            mark.setVisibility(View.GONE);
            float density = getResources().getDisplayMetrics().density;
            page.addView(mark, new FrameLayout.LayoutParams((int) (16 * density), (int) (32 * density),
                    Gravity.TOP | Gravity.END));
            bookmarkViews[side] = mark;
        }
        activity.listenerRegistry.register(position, this);
        return root;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createPageView(EpubState state, final PageState pageState) {
        final WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return EpubPageManager.getInstance().interceptRequest(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript("window.scrollTo(" + (pageState.pageIndex - 1) + " * window.innerWidth, 0);",
                        null);
            }
        });
        int top = state.borderTopBottom;
        int side = state.borderLeftRight;
        float density = getResources().getDisplayMetrics().density;
        String style = "<style>html,body{margin:0;overflow:hidden;}body{padding:" + px(top, density) + "px "
                + px(side, density) + "px;height:calc(100vh - " + 2 * px(top, density) + "px);"
                + "column-width:calc(100vw - " + 2 * px(side, density) + "px);column-gap:" + 2 * px(side, density)
                + "px;column-fill:auto;font-size:" + state.layoutSettings.fontSize + "px;line-height:"
                + state.layoutSettings.lineSpacing + ";color:" + (state.layoutSettings.nightMode ? "#bbb" : "#222")
                + ";}img{max-width:100%;max-height:90vh;}</style>";
        String html = EpubPageManager.getInstance().getChapterHtml(pageState.chapterIndex);
        int head = html.toLowerCase().indexOf("</head>");
        html = head >= 0 ? html.substring(0, head) + style + html.substring(head) : style + html;
        webView.loadDataWithBaseURL(EpubPageManager.getInstance().getBaseUrl(pageState.chapterIndex), html,
                "text/html", "utf-8", null);
        return webView;
    }

    private static int px(int pixels, float density) {
        return (int) (pixels / density);
    }

    @Override
    public void onDestroyView() {
        EpubActivity activity = (EpubActivity) getActivity();
        if (activity != null) {
            activity.listenerRegistry.unregister(position);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        return false;
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public boolean onLongPress(float x, float y) {
        return false;
    }

    @Override
    public void onBookmarkChanged(int pageIndex, boolean bookmark) {
        for (int i = 0; i < resIndexes.length && i < bookmarkViews.length; i++) {
            if (resIndexes[i] == pageIndex && bookmarkViews[i] != null) {
                bookmarkViews[i].setVisibility(bookmark ? View.VISIBLE : View.GONE);
            }
        }
    }
}
