/*
 * Shows the book's marked pages as a list of rows, each with a title and a page label, and passes
 * a tapped row's page to the hosting BookActivity through BookmarkClickListener. onAttachContext
 * caches the activity and onCreateView reads its viewerState, so the activity must be attached
 * before the view is built. The adapter filters and sorts the marked-page list, then looks up each
 * page in pageIndexMap to find a menu item title; a page with no entry gets a formatted fallback
 * title. The adapter is set on the RecyclerView by a posted SetBookmarkAdapterRunnable rather than
 * directly.
 */
package com.bravano.vvportal.viewer.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BookmarkFragment extends BaseFragment {
    /**
     * Set in onAttachContext and cleared in onDetach; it serves as the adapter's Context, its
     * click listener and the source of viewerState.
     */
    private BookActivity activity;
    private ViewerState bookData;
    RecyclerView recyclerView;

    public interface BookmarkClickListener {
        void onBookmarkClick(int page);
    }

    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewer_fragement_menu_bookmark, container, false);

        // Needs activity from onAttachContext. The state supplies the marked pages, page count,
        // trial flag, menu items and page-to-item index map used by the adapter.
        bookData = activity.viewerState;

        bindViews(rootView);
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The activity is passed twice, as the inflater's Context and as the
        // BookmarkClickListener. pageCount becomes the adapter's scrollX limit and trialMode its
        // hasCopyright flag.
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(activity, activity, bookData.markedPages, bookData.pageCount, bookData.trialMode, bookData.menuItems, bookData.pageIndexMap);
        // The adapter is installed on a later pass of the view's message queue; the runnable keeps
        // the fragment so it can read recyclerView when it runs.
        recyclerView.post(new SetBookmarkAdapterRunnable(this, bookmarkAdapter));
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_menu_bookmark);
    }

    @Override
    protected void onAttachContext(Context context) {
        // Takes the host from getActivity rather than the context argument; a host that is not a
        // BookActivity fails the cast.
        activity = (BookActivity) getActivity();
    }

    class BookmarkViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        private TextView titleView, pageView;
        /**
         * Page number shown in this row and reported on tap; rewritten on each bind because
         * holders are recycled.
         */
        private int page;
        private BookmarkClickListener clickListener;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_viewer_bookmark_title);
            pageView = itemView.findViewById(R.id.tv_viewer_bookmark_page);
        }

        /**
         * A null or empty title falls back to a string formatted with the page number; the page
         * label is always formatted from the page.
         */
        public void bind(int page, String title) {
            this.page = page;
            Resources res = VVPApplication.instance.getResources();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(String.format(res.getString(R.string.s0027), page));
            }
            pageView.setText(String.format(res.getString(R.string.sts_11024), page));
        }

        public void setClickListener(BookmarkClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onBookmarkClick(page);
            }
        }
    }

    class BookmarkAdapter extends RecyclerView.Adapter {

        /**
         * Holds the same list object the caller passed, so the removals and sort below also change
         * viewerState.markedPages.
         */
        private ArrayList<Integer> pages;
        private final HashMap<Integer, Integer> pageTitles;
        private final ArrayList<BookMenuItem> bookmarks;
        private BookmarkClickListener clickListener;
        private final LayoutInflater inflater;

        public BookmarkAdapter(Context context, BookmarkClickListener clickListener, ArrayList<Integer> pages, int scrollX, boolean hasCopyright, ArrayList<BookMenuItem> bookmarks, HashMap<Integer, Integer> pageTitles) {
            inflater = LayoutInflater.from(context);
            this.pages = pages;
            this.clickListener = clickListener;
            if (pages == null) {
                this.pages = new ArrayList<>();
            } else {
                // Drop pages past the limit, then sort the rest ascending
                for (int i = this.pages.size() - 1; i > -1; i--) {
                    Integer page = this.pages.get(i);
                    // Without hasCopyright a page is kept while page <= scrollX; with it, while
                    // page <= scrollX - 1. With scrollX 100, page 100 stays when hasCopyright is
                    // false and is dropped when it is true.
                    if (((!hasCopyright && page > scrollX)) || ((hasCopyright && page > (scrollX - 1)))) {
                        // page is an Integer, so this calls remove(Object) and deletes the
                        // matching value, not the element at index page.
                        this.pages.remove(page);
                    }
                }
                // Orders pages ascending by subtracting one value from the other.
                Collections.sort(this.pages, (p, q) -> p - q);
            }
            this.bookmarks = bookmarks;
            this.pageTitles = pageTitles;
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BookmarkViewHolder) {
                int page = pages.get(position);
                String title = null;
                // pageTitles maps a page number to an index in bookmarks; no entry leaves title
                // null, and bind then uses the fallback text.
                Integer i = pageTitles.get(page);
                if (i != null) {
                    BookMenuItem item = bookmarks.get(i);
                    title = item.title;
                }
                ((BookmarkViewHolder) holder).bind(page, title);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.viewer_item_menu_bookmark, parent, false);
            BookmarkViewHolder holder = new BookmarkViewHolder(itemView);
            // Every holder shares the one listener given to the adapter.
            holder.setClickListener(clickListener);

            return holder;
        }
    }
}
