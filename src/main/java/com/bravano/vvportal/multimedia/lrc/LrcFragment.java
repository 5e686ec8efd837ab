/*
 * Shows lyrics for the media in MultimediaActivity in one of three views: a RecyclerView of timed
 * lines, a WebView rendering HTML taken from the book's bookCode JSON, or a text view showing the
 * book's isbn. updateVisibility chooses the view from the activity's current data. The activity
 * then follows playback through setCurrentLine, which moves the highlight and auto-scrolls unless
 * LrcScrollListener reports that the user is dragging. Tapping a line seeks the activity to that
 * line's time. lastIndex and curIndex survive recreation through the saved state, and the WebView
 * and any pending load are released when the view is destroyed.
 */
package com.bravano.vvportal.multimedia.lrc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.app.R;

import com.bravano.vvportal.shelf.ListItemAnimator;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.recyclerview.viewholder.LrcViewHolder;
import com.bravano.vvportal.util.WebViewUtils;
import com.bravano.vvportal.util2.ViewUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class LrcFragment extends BaseFragment implements LrcViewHolder.LrcItemListener {
    private static final String KEY_LAST_INDEX = "key_last_index";
    private static final String KEY_CUR_INDEX = "key_cur_index";

    /**
     * Package-private, like userScrolling and curIndex, so that LrcScrollListener can read and
     * scroll it.
     */
    RecyclerView lrcList;
    private ViewGroup lrcWebContainer;
    private WebView webView;
    private TextView lrcTextView;
    private View lrcScrollView;

    private MultimediaActivity activity;

    private LrcData lrcData;
    private Disposable loadDisposable;

    /**
     * lastIndex is the row currently highlighted and curIndex is the line most recently reported
     * by playback; -1 means none.
     */
    private int lastIndex;
    boolean userScrolling;
    int curIndex;

    private LrcAdapter adapter;

    public static LrcFragment newInstance() {
        Bundle args = new Bundle();
        LrcFragment fragment = new LrcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a MultimediaActivity, because updateVisibility, loadLrcText and
        // onLineClick all call into it.
        activity = (MultimediaActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_multimedia_lrc, container, false);

        // Order matters: setupRecyclerView ends with updateVisibility, which uses webView and the
        // lyric views, so initViews must run first.
        initial(savedInstanceState);
        initViews(root);
        setupRecyclerView();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAST_INDEX, lastIndex);
        outState.putInt(KEY_CUR_INDEX, curIndex);
    }

    private void initial(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastIndex     = savedInstanceState.getInt(KEY_LAST_INDEX);
            curIndex      = savedInstanceState.getInt(KEY_CUR_INDEX);
        } else {
            resetIndexes();
        }
    }

    public void resetIndexes() {
        // With -1, updateHighlight skips its unhighlight step, so the next setCurrentLine only
        // highlights the new row.
        lastIndex     = -1;
        curIndex      = -1;
    }

    private void initViews(View root) {
        lrcList = root.findViewById(R.id.rv_multimedia_lrc);
        lrcWebContainer = root.findViewById(R.id.container_lrc_web_view);
        lrcTextView = root.findViewById(R.id.tv_multimedia_lrc);
        lrcScrollView = root.findViewById(R.id.sv_multimedia_lrc);
        createWebView();
    }

    private void createWebView() {
        webView = new WebView(getActivity());
        // -1 for both width and height is MATCH_PARENT, so the WebView fills its container.
        lrcWebContainer.addView(webView, -1, -1);
        WebViewUtils.configureDefaults(webView);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupRecyclerView() {
        lrcList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LrcAdapter(activity, this);
        lrcList.setAdapter(adapter);
        lrcList.setItemAnimator(new ListItemAnimator());
        lrcList.addOnScrollListener(new LrcScrollListener(this));
        updateVisibility();
    }

    @Override
    public void onLineClick(int index) {
        // Taps that arrive before any lyric data is set, or with an index outside the lines, are
        // ignored.
        if (lrcData == null) return;
        if (index >= 0 && index < lrcData.lines.size()) {
            LrcLine line = lrcData.lines.get(index);
            activity.seekTo(line.timeMs);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending bookCode load keeps its result from being delivered to a WebView
        // that is about to be destroyed.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        releaseWebView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // releaseWebView nulls the field, so calling it from both onDestroyView and onDestroy
        // destroys the WebView only once.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    protected void onPauseWebView() {
        WebViewUtils.pauseWebView(webView);
    }

    @Override
    protected void onResumeWebView() {
        WebViewUtils.resumeWebView(webView);
    }

    private void releaseWebView() {
        if (webView != null) {
            WebViewUtils.removeAndDestroy(webView);
            webView = null;
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    /**
     *
     *              ########################################
     *                      Momorized Lrc Data
     * ########################################################################
     */
    public void clearLrcItems() {
        // The adapter is null until onCreateView has run, so calls made before then do nothing.
        if (adapter != null)
            adapter.clearData();
    }

    /**
     *
     *              ########################################
     *                      Synchronize Lrc
     * ########################################################################
     */
    public void setLrcData(LrcData data) {
        // The data is kept even when there is no adapter yet, so onLineClick can still resolve
        // taps. The adapter copies the line references into its own list.
        this.lrcData = data;
        if (adapter != null)
            adapter.setData(data);
    }

    public void setCurrentLine(int index) {
        curIndex = index;

        // Only a change of line touches the highlight. For example, going from 3 to 4 unhighlights
        // row 3 and highlights row 4, while a second call with 4 skips both steps.
        if (lastIndex != index) {
            if (adapter != null) {
                adapter.updateHighlight(lastIndex, index);
            }

            lastIndex = index;
        }

        // IF USER IS NOT OPERATING THE RECYCLER VIEW, RECYCLER VIEW IT SELF WILL SCROLL AUTOMATICALLY
        if (!userScrolling) {
            // This runs even when the index has not changed. curIndex is kept so LrcScrollListener
            // can scroll back to this line after the user's fling.
            lrcList.smoothScrollToPosition(index);
        }
    }

    /**
     *
     *              ########################################
     *                      UI Display Management
     * ########################################################################
     */
    public void updateVisibility() {
        LrcData data = activity.getLrcData();
        Book2 book = activity.getBook();
        MediaDetail mediaDetail = activity.getMediaDetail();

        // The WebView starts hidden, and only the bookCode branch shows it again. If no branch
        // matches, the list and text views keep their previous visibility.
        webView.setVisibility(View.INVISIBLE);

        // Parsed lyrics are used only when they belong to the current media: ownerId must equal
        // the media detail id and mediaId must equal the activity's bookId. Lyrics from other
        // media fall through to the branches below.
        if (data != null && mediaDetail != null && data.ownerId == mediaDetail.id && data.mediaId == activity.bookId) {
            setLrcData(data);
            webView.setVisibility(View.INVISIBLE);
            lrcScrollView.setVisibility(View.INVISIBLE);
            lrcList.setVisibility(View.VISIBLE);
        } else if (mediaDetail != null && mediaDetail.hasLrc()) {
            webView.setVisibility(View.INVISIBLE);
            lrcScrollView.setVisibility(View.INVISIBLE);
            lrcList.setVisibility(View.VISIBLE);
        } else if (book != null) {
            lrcList.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(book.bookCode)) {
                webView.setVisibility(View.VISIBLE);
                lrcScrollView.setVisibility(View.INVISIBLE);
                loadLrcText();
            } else {
                webView.setVisibility(View.INVISIBLE);
                lrcScrollView.setVisibility(View.VISIBLE);
                ViewUtils.setText(lrcTextView, book.isbn);
            }
        }
    }

    private void loadLrcText() {
        final Book2 book = activity.getBook();
        if (book == null) return;

        // The JSON is parsed on the computation scheduler and the HTML is loaded on the main
        // thread. Parse errors go to ErrorLogger, and when bookCode or its "value" field is empty
        // the Single never emits, so the WebView stays blank.
        loadDisposable = Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) throws Exception {
                        if (!TextUtils.isEmpty(book.bookCode)) {
                            JSONObject bookCodeObj = new JSONObject(book.bookCode);
                            String value = bookCodeObj.optString("value");
                            if (!TextUtils.isEmpty(value)) {
                                WebViewUtils.identity(value);
                                if (!TextUtils.isEmpty(value))
                                    emitter.onSuccess(value);
                            }
                        }
                    }}).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                WebViewUtils.loadHtml(webView, s);
                            }
                        }, ErrorLogger::log);

    }

    /**
     * The adapter keeps its own list, so setData replaces the contents wholesale. The highlighted
     * flag lives on the shared LrcLine objects, so it survives rebinding.
     */
    private class LrcAdapter extends RecyclerView.Adapter<LrcViewHolder> {
        private final LayoutInflater inflater;
        private ArrayList<LrcLine> lines;
        private boolean unsynced;
        private LrcViewHolder.LrcItemListener itemListener;

        public LrcAdapter(Context context, LrcViewHolder.LrcItemListener lrcItemListener) {
            inflater = LayoutInflater.from(context);
            lines = new ArrayList<>();
            this.itemListener = lrcItemListener;
        }

        public void updateHighlight(int prevIndex, int curIndex) {
            int size = lines.size();

            // Each index is bounds-checked on its own, so -1 or an index past the end only updates
            // the other row.
            if (prevIndex >= 0 && prevIndex < size) {
                lines.get(prevIndex).highlighted = false;
                notifyItemChanged(prevIndex);
            }

            if (curIndex >= 0 && curIndex < size) {
                lines.get(curIndex).highlighted = true;
                notifyItemChanged(curIndex);
            }
        }

        public void setData(LrcData data) {
            lines.clear();
            lines.addAll(data.lines);
            // The unsynced flag is passed to every holder on bind, together with its line and
            // position.
            unsynced = data.unsynced;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(LrcViewHolder holder, int position) {
            holder.bind(lines.get(position), position, unsynced);
        }

        public void clearData() {
            lines.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }

        @Override
        public LrcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.holder_lrc, parent, false);
            return new LrcViewHolder(itemView, itemListener);
        }
    }
}
