/*
 * Shows a book's pages as a scrolling grid of thumbnail pairs, each item holding a left and right
 * page, and reports taps to the hosting BookActivity as a page selection. The adapter maps each
 * position to two page numbers and hands them to a holder, which shows a cached placeholder and
 * then either applies a cached thumbnail or queues a ThumbnailLoader on the fragment's thread
 * pool. Loaded bitmaps come back through onLoaded and are applied on the fragment's handler. The
 * activity must be attached before onCreateView, since the viewer state is read from it there.
 */
package com.bravano.vvportal.viewer.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.reader.viewer.cache.CacheKeys;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.util2.BitmapLoader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.touchv.app.R;

public class MenuThumbnailFragment extends BaseFragment {

    RecyclerView recyclerView;

    private BookActivity activity;
    /**
     * Shared by every holder; each cache miss in loadThumbnail submits one ThumbnailLoader here.
     */
    private ExecutorService executor;
    /**
     * Created in onCreate, so it posts to the looper of the thread that ran onCreate;
     * BitmapApplier work is posted here from loader threads.
     */
    private Handler handler;
    private ViewerState viewerState;

    public static MenuThumbnailFragment newInstance() {
        return new MenuThumbnailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cached pool creates threads as needed, so many simultaneous misses during a fast
        // scroll each get a thread.
        executor = Executors.newCachedThreadPool();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Drops any BitmapApplier still queued so no bitmap is applied to views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewer_fragement_menu_thumbnail, container, false);

        // Depends on onAttachContext having already stored the activity; if it has not, this
        // dereference throws.
        viewerState = activity.viewerState;
        bindViews(rootView);
        initList();

        return rootView;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast fails if the host is not a BookActivity; the same object later serves as the
        // page-select listener.
        activity = (BookActivity) getActivity();
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_menu_thumbnail);
    }

    private void initList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Each adapter item takes one span of this two-span grid.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);

        // The activity is passed twice: as the inflater context and as the PageSelectListener that
        // receives taps.
        ThumbnailAdapter adapter = new ThumbnailAdapter(
                activity, viewerState.pageCount, viewerState.coverFirst, viewerState.markedPages, activity);

        recyclerView.addOnScrollListener(new ScrollListener());
        // View.post defers attaching the adapter to a later pass of the view's message queue
        // instead of doing it during view creation.
        recyclerView.post(new SetListAdapterRunnable(this, adapter));
    }

    public interface PageSelectListener {
        void onPageSelected(int page);
    }

    /**
     * Maps each item position to a pair of page numbers and creates holders wired to the shared
     * listener; bookmarked pages come from pageList.
     */
    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder> {
        private final LayoutInflater inflater;
        private final int pageCount;
        private final boolean coverFirst;
        private ArrayList<Integer> pageList;
        private PageSelectListener listener;

        public ThumbnailAdapter(Context context, int pageCount, boolean coverFirst, ArrayList<Integer> pageList,
                                PageSelectListener listener) {
            inflater = LayoutInflater.from(context);
            this.pageList = pageList;
            this.pageCount = pageCount;
            this.coverFirst = coverFirst;
            this.listener = listener;
            // A null bookmark list becomes empty so the contains checks in onBindViewHolder need
            // no null guard.
            if (this.pageList == null) {
                this.pageList = new ArrayList<>();
            }
        }

        /**
         * With coverFirst an empty slot is added before page 1, then the count is halved rounding
         * up; e.g. 5 pages with coverFirst gives 6 slots and 3 items, without it 5 slots and still
         * 3 items.
         */
        private int computeRowCount() {
            int count = coverFirst ? pageCount + 1 : pageCount;
            return (count % 2 == 0) ? count / 2 : count / 2 + 1;
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            // With coverFirst, position 0 gives pages 0 and 1, so page 1 sits on the right;
            // without it, position 0 gives 1 and 2 and position 2 of a 5-page book gives 5 and 6.
            int leftPage = coverFirst ? position * 2 : (position + 1) * 2 - 1;
            int rightPage = leftPage + 1;
            // A linear scan of the bookmark list, done for each bind.
            boolean bookmarkLeft = pageList.contains(leftPage);
            boolean bookmarkRight = pageList.contains(rightPage);
            holder.bindPages(pageCount, leftPage, rightPage, bookmarkLeft, bookmarkRight);
        }

        @Override
        public int getItemCount() {
            return computeRowCount();
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = inflater.inflate(R.layout.viewer_item_menu_thumbnail, parent, false);
            ThumbnailHolder holder = new ThumbnailHolder(rootView);
            holder.setListener(listener);
            return holder;
        }
    }

    /**
     * Shows one pair of pages, starts their thumbnail loads, receives loader results and turns
     * image taps into page selections.
     */
    class ThumbnailHolder extends RecyclerView.ViewHolder implements ThumbnailLoader.LoadCallback, View.OnClickListener {
        /**
         * Read once per holder from dimension resources and truncated to whole pixels; passed to
         * each loader as the target size.
         */
        private final int thumbWidth, thumbHeight;
        private ImageView leftImage;
        private ImageView rightImage;
        private View bookmarkLeft;
        private View bookmarkRight;
        private TextView leftLabel;
        private TextView rightLabel;
        /**
         * Last valid page number; a right page above it is shown as blank and taps beyond it are
         * ignored.
         */
        private int maxPage;
        private int leftPage;
        private int rightPage;
        private PageSelectListener listener;

        public ThumbnailHolder(View itemView) {
            super(itemView);

            bindViews(itemView);

            Resources resources = VVPApplication.instance.getResources();
            thumbWidth = (int) resources.getDimension(R.dimen.viewer_thumbnail_width);
            thumbHeight = (int) resources.getDimension(R.dimen.viewer_thumbnail_height);

            leftImage.setOnClickListener(this);
            rightImage.setOnClickListener(this);
        }

        private void bindViews(View itemView) {
            leftImage = itemView.findViewById(R.id.iv_viewer_thumbnail_left);
            rightImage = itemView.findViewById(R.id.iv_viewer_thumbnail_right);
            bookmarkLeft = itemView.findViewById(R.id.iv_viewer_thumbnail_bookmark_left);
            bookmarkRight = itemView.findViewById(R.id.iv_viewer_thumbnail_bookmark_right);
            leftLabel = itemView.findViewById(R.id.tv_viewer_thumbnail_left);
            rightLabel = itemView.findViewById(R.id.tv_viewer_thumbnail_right);
        }

        /**
         * Loads the placeholder once and keeps it in the application bitmap cache under a fixed
         * key; if loading fails nothing is cached and the view is cleared.
         */
        private void showDefaultImage(ImageView imageView) {
            VVPApplication application = VVPApplication.instance;
            String key = "default_thumbnail_image_key";
            Bitmap bitmap = application.bitmapCache.get(key);
            if (bitmap == null) {
                bitmap = BitmapLoader.getDefaultThumbnail();
                if (bitmap != null) {
                    application.bitmapCache.put(key, bitmap);
                }
            }

            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        /**
         * The tag is set before any lookup so that a late result for a page this view no longer
         * shows can be told apart in onLoaded.
         */
        private void loadThumbnail(ImageView imageView, int page) {
            String cacheKey = CacheKeys.getThumbnailKey(viewerState.bookId, page);
            imageView.setTag(cacheKey);

            Bitmap bitmap = VVPApplication.instance.bitmapCache.get(cacheKey);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // This key is handed unchanged to the loader, which passes it to
                // BitmapLoader.loadBitmap along with the URL.
                String sourceKey = DemoTool.socialEIrelia(new int []{12,34,1,25,34,22,1,12,14,27,34,12,34,1,25,34,22,1,12,14,27,34});
                // The URL comes from formatting the viewer state's pattern with the page number,
                // so the pattern must take one integer argument.
                ThumbnailLoader loader = new ThumbnailLoader(this,
                        String.format(viewerState.urlPattern, page),
                        page,
                        imageView,
                        thumbWidth,
                        thumbHeight,
                        sourceKey,
                        cacheKey);
                executor.execute(loader);
            }
        }

        /**
         * Called on every bind, including for recycled holders, so each view state is reset or set
         * here rather than left from an earlier page.
         */
        public void bindPages(int maxPage,
                              int leftPage,
                              int rightPage,
                              boolean bookmarkLeft,
                              boolean bookmarkRight) {
            // Store page numbers
            this.leftPage = leftPage;
            // Stored so onClick can map a tapped image back to its page.
            this.rightPage = rightPage;
            this.maxPage = maxPage;

            // Reset bookmark icons
            this.bookmarkLeft.setVisibility(View.INVISIBLE);
            // Hidden first, then shown below only for bookmarked pages, because a recycled holder
            // may still show a previous page's bookmark.
            this.bookmarkRight.setVisibility(View.INVISIBLE);

            // Refresh left item views...
            if (leftPage < 1) {
                // A left page below 1 is the empty slot in front of the cover when coverFirst is
                // set, e.g. page 0 at position 0.
                leftLabel.setVisibility(View.GONE);
                leftImage.setImageBitmap(null);
            } else {
                if (bookmarkLeft) {
                    this.bookmarkLeft.setVisibility(View.VISIBLE);
                }

                leftLabel.setVisibility(View.VISIBLE);
                leftLabel.setText(String.valueOf(leftPage));

                // The placeholder goes in first so a reused view never shows the previous page
                // while a load is pending; a cache hit in loadThumbnail replaces it at once.
                showDefaultImage(leftImage);
                loadThumbnail(leftImage, leftPage);
            }

            // Refresh right item views...
            if (rightPage > maxPage) {
                // The right page goes past the end on the last item when the slot count is odd,
                // e.g. page 6 of a 5-page book.
                rightLabel.setVisibility(View.GONE);
                rightImage.setImageBitmap(null);
            } else {
                if (bookmarkRight) {
                    this.bookmarkRight.setVisibility(View.VISIBLE);
                }

                rightLabel.setVisibility(View.VISIBLE);
                rightLabel.setText(String.valueOf(rightPage));

                showDefaultImage(rightImage);
                loadThumbnail(rightImage, rightPage);
            }
        }

        public void setListener(PageSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoaded(String cacheKey, Bitmap bitmap, ImageView imageView) {
            String tag = (String) imageView.getTag();
            if (bitmap != null &&
                    !TextUtils.isEmpty(tag) &&
                    cacheKey.equals(tag)) {
                // View changes are posted to the fragment handler rather than made on the loader
                // thread.
                handler.post(new BitmapApplier(this, imageView, bitmap));
            }
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id decides which stored page is selected.
            int pageToGo;
            switch (v.getId()) {
                case R.id.iv_viewer_thumbnail_left:
                    pageToGo = leftPage;
                    break;

                case R.id.iv_viewer_thumbnail_right:
                    pageToGo = rightPage;
                    break;

                default:
                    // Reached only for views other than the two images, which are the only ones
                    // given this listener.
                    pageToGo = 1;
                    break;
            }

            // 如果不是空页，并且页数在书的总页数范围内
            if (pageToGo <= maxPage && pageToGo != 0) {
                // Page 0 (the blank slot before the cover) and pages past maxPage produce no
                // callback, e.g. page 6 in a 5-page book.
                if (listener != null) {
                    listener.onPageSelected(pageToGo);
                }
            }
        }
    }

    /**
     * Adds no behaviour beyond the base listener.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
