/*
 * Shows the reader's bookmarks as a list in the reader menu. onCreateView reads the EpubState from
 * the arguments, binds the RecyclerView and builds the list at once, so the context and viewer
 * activity stored by onAttachContext must already be set. setupList copies the bookmarks minus
 * marker entries, BookmarkAdapter drops entries past readLimit and sorts the rest, and each
 * BookmarkViewHolder shows the bookmark's age and passes taps to the activity's bookmark listener.
 */
package com.bravano.vvportal.reader.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.epubx.activity.EPubXView;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class BookmarkMenuFragment extends BaseFragment {

    private RecyclerView bookmarkList;
    private Context context;
    private EPubXView viewerActivity;
    private EpubState epubState;

    /**
     * The state travels as a Serializable argument under "epubState", the key onCreateView reads
     * back, so a recreated fragment finds it again.
     */
    public static BookmarkMenuFragment newInstance(EpubState epubState) {
        BookmarkMenuFragment fragment = new BookmarkMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable("epubState", epubState);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {
        bookmarkList.setHasFixedSize(true);
        bookmarkList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        bookmarkList.setLayoutManager(new LinearLayoutManager(context));
        // Entries whose text equals "epubx_book_mark" are left out; because this is a new list,
        // the removals made later in the BookmarkAdapter constructor do not change
        // epubState.bookmarks.
        ArrayList<BookmarkItem> list = new ArrayList<>();
        for (int i = 0; i < epubState.bookmarks.size(); i++) {
            BookmarkItem item = epubState.bookmarks.get(i);
            if (!"epubx_book_mark".equals(item.text)) {
                list.add(item);
            }
        }
        BookmarkAdapter adapter = new BookmarkAdapter(context, viewerActivity.getBookmarkListener(), list);
        // post queues setAdapter to run later on the UI thread instead of inside onCreateView.
        bookmarkList.post(() -> bookmarkList.setAdapter(adapter));
    }

    private void bindViews(View view) {
        bookmarkList = view.findViewById(R.id.rv_menu_bookmark);
    }

    @Override
    public void onDetach() {
        // Both references are dropped here, so setupList, which dereferences them, cannot run
        // after detach.
        context = null;
        viewerActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragement_menu_bookmark, container, false);
        epubState = (EpubState) getArguments().getSerializable("epubState");
        bindViews(view);
        setupList();
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        // The host activity must be an EPubXView or this cast throws ClassCastException.
        viewerActivity = (EPubXView) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface OnBookmarkClickListener {
        void onBookmarkClick(int pageIndex, float progress, int spineIndex);
    }

    class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeText;
        private TextView pageText;
        private TextView bodyText;
        private int pageIndex;
        private int chapterIndex;
        private float progress;

        private OnBookmarkClickListener listener;

        BookmarkViewHolder(View view) {
            super(view);
            bindViews(view);
            view.setOnClickListener(this);
        }

        private void bindViews(View v) {
            timeText = v.findViewById(R.id.tv_viewer_bookmark_time);
            pageText = v.findViewById(R.id.tv_viewer_bookmark_page);
            bodyText = v.findViewById(R.id.tv_viewer_bookmark_text);
        }

        public void bind(BookmarkItem item) {
            if (item == null) return;
            // pageIndex and chapterIndex both take sectionNo and progress takes percent; onClick
            // sends these three values.
            pageIndex = item.sectionNo;
            progress = item.percent;
            chapterIndex = item.sectionNo;
            Resources res = VVPApplication.instance.getResources();
            long now = System.currentTimeMillis();
            // addTime is compared with the current time in seconds, so it holds epoch seconds and
            // diff is the bookmark's age in seconds: a diff of 150 shows 2 minutes, 7300 shows 2
            // hours.
            long diff = now / 1000 - item.addTime;
            if (diff < 60) {
                timeText.setText(res.getString(R.string.s0029));
            } else if (diff < 60 * 60) {
                timeText.setText(String.format(res.getString(R.string.s0005), (int) (diff / 60)));
            } else if (diff < 60 * 60 * 24) {
                timeText.setText(String.format(res.getString(R.string.s0007), (int) (diff / (60 * 60))));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(BookmarkMenuFragment.this.getString(R.string.sts_19032), Locale.getDefault());
                // Past a day the age becomes a date from a pattern in a string resource; the 1000L
                // literal makes the conversion to milliseconds happen in long arithmetic.
                timeText.setText(sdf.format(new Date(item.addTime * 1000L)));
            }
            bodyText.setText(item.text);
        }

        public void setListener(OnBookmarkClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until setListener supplies a listener, which onCreateViewHolder
            // does for each holder it makes.
            if (listener != null)
                listener.onBookmarkClick(pageIndex, progress, chapterIndex);
        }
    }

    class BookmarkAdapter extends RecyclerView.Adapter {

        private OnBookmarkClickListener listener;
        private final LayoutInflater inflater;
        private ArrayList<BookmarkItem> items;

        /**
         * The given list is filtered and sorted in place and kept, not copied; a null list becomes
         * an empty one.
         */
        BookmarkAdapter(Context context, OnBookmarkClickListener listener, ArrayList<BookmarkItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.listener = listener;
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                // drop bookmarks beyond the readable range
                for (int i = items.size() - 1; i > -1; i--) {
                    BookmarkItem item = this.items.get(i);
                    if (item.sectionNo > epubState.readLimit) {
                        this.items.remove(item);
                    }
                }
                // Ascending by addTime, so the oldest bookmark comes first.
                Collections.sort(this.items, (bookmarkItem, t1) -> bookmarkItem.addTime - t1.addTime);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The adapter is raw, so the holder arrives as the base type and is bound only if it
            // is a BookmarkViewHolder.
            if (holder instanceof BookmarkViewHolder) {
                BookmarkItem item = items.get(i);
                ((BookmarkViewHolder) holder).bind(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = inflater.inflate(R.layout.viewer_item_epubx_menu_bookmark, viewGroup, false);
            BookmarkViewHolder holder = new BookmarkViewHolder(v);
            holder.setListener(listener);
            return holder;
        }
    }
}
