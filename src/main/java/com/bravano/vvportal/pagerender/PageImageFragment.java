/*
 * Shows book pages as bitmaps in one or two ImageViews, depending on whether the screen is
 * landscape and viewerState.useAltLayout is off. PagePreloadTask loads the page at currentIndex
 * (and, in a landscape spread, the page after it) from viewerState.urlPattern, substitutes a
 * shared default bitmap for pages that fail to load, and puts the results into pageView and
 * secondPageView. PageRenderTask renders a cropped region of a cached PDF page, or of a two-page
 * spread stitched together, and hands it to a PageImageListener with its offsets. Both tasks run
 * on the application's executor and clear their own field when they finish, while cancelLoads, run
 * when the view is destroyed, stops both and empties the image views.
 */
package com.bravano.vvportal.pagerender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.BitmapUtil;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.pdf.PdfPageRenderer;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.io.File;

import cn.touchv.app.R;

/**
 * Holds at most one preload and one render task at a time; starting a new one cancels the old one,
 * so a late result for a page the user has left is not delivered.
 */
public class PageImageFragment extends BaseViewerFragment {
    //缓存的第几个页面
    protected int currentIndex = -1;

    /**
     * Supplies the book id, bookCode, description, page count, url pattern and layout flags that
     * both tasks read from their worker threads.
     */
    protected ViewerState viewerState;

    protected RelativeLayout pageContainer;
    protected ImageView pageView;

    /**
     * Right-hand page of a landscape spread; it may be null, which both cancelLoads and showBitmap
     * tolerate.
     */
    protected ImageView secondPageView;
    /**
     * Set by loadPages and read when a render finishes; a newer loadPages call replaces it, so
     * only the latest caller is notified.
     */
    private PageImageListener pageListener;

    /**
     * Each task field is null when no task is pending; the tasks set it back to null themselves in
     * onPostExecute.
     */
    protected PagePreloadTask preloadTask;
    protected PageRenderTask renderTask;

    //是否缺页
    protected boolean missingPages;

    /**
     * Receives the rendered bitmap on the main thread with the offset and full page size of the
     * render; offsetX can be larger than requested when a missing left page is skipped.
     */
    public interface PageImageListener {
        void onPageRendered(final int offsetX, final int offsetY, final int pageWidth, final int pageHeight, final Bitmap pageImage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops background work before the views go away, so no task later writes into a detached
        // ImageView.
        cancelLoads();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void cancelRender() {
        // A task that already finished is left in the field; cancel(true) may interrupt the
        // worker, and AsyncTask then runs onCancelled instead of onPostExecute.
        if (renderTask != null && renderTask.getStatus() != AsyncTask.Status.FINISHED) {
            renderTask.cancel(true);
            renderTask = null;
        }
    }

    public void cancelLoads() {
        if (preloadTask != null && preloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            preloadTask.cancel(true);
            preloadTask = null;
        }
        cancelRender();
        // The image views are cleared even when no task was running.
        BitmapUtil.clearImageView(pageView);
        if (secondPageView != null) BitmapUtil.clearImageView(secondPageView);
    }

    public void preloadNext() {
        // Any previous preload is cancelled regardless of its status, so only one preload feeds
        // the image views.
        if (preloadTask != null) {
            preloadTask.cancel(true);
            preloadTask = null;
        }
        preloadTask = new PagePreloadTask();
        // The page number is the value of currentIndex at call time; changing currentIndex later
        // does not affect this task.
        preloadTask.executeOnExecutor(VVPApplication.instance.executor, currentIndex);
    }

    /**
     * pageNums carries the render arguments after the page number, and renderPages needs exactly
     * nine values, so pageNums must hold eight: width, height, offsetX, offsetY, cropX, cropY,
     * cropWidth, cropHeight. For example {2000, 1400, 0, 0, 800, 0, 400, 300} with currentIndex 5
     * becomes {5, 2000, 1400, 0, 0, 800, 0, 400, 300}. A null or empty array only cancels the
     * current render.
     */
    public void loadPages(PageImageListener pageImageListener, int[] pageNums) {
        cancelRender();
        if (pageNums != null && pageNums.length != 0) {
            int[] allPageNums = new int[pageNums.length + 1];
            allPageNums[0] = currentIndex;
            for (int i = 0; i < pageNums.length; i++) {
                allPageNums[i + 1] = pageNums[i];
            }
            pageListener = pageImageListener;
            renderTask = new PageRenderTask();
            renderTask.executeOnExecutor(VVPApplication.instance.executor, allPageNums);
        }
    }

    /**
     * Renders the requested crop of page args[0] off the main thread; the fields keep the possibly
     * adjusted values so onPostExecute can report them.
     */
    class PageRenderTask extends AsyncTask<int[], Void, Bitmap> {

        private int pageNo;
        private int pageWidth;
        private int pageHeight;
        private int offsetX;
        private int offsetY;
        private int cropX;
        private int cropY;
        private int cropWidth;
        private int cropHeight;

        /**
         * Opens both database accessors for the renderer and releases them in finally, also when
         * rendering throws; any exception yields null instead of a bitmap. pageCode selects the
         * merged PDF file in the cache and description builds the thumbnail key path.
         */
        private Bitmap renderPage(int bookId, String description, String pageCode, int pageNo, int pageWidth, int pageHeight, int cropX, int cropY, int cropWidth, int cropHeight) {
            if (isCancelled()) return null;
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                String pdfPagePath = CacheDirectories.getMergeFile(bookId, pageNo, pageCode).getAbsolutePath();
                String thumbKey = CacheDirectories.getBookInfoPath(bookId, description);
                return new PdfPageRenderer().renderThumbnail(bookshelfAccessor, viewerAccessor, bookId, pageNo, pdfPagePath, thumbKey, pageWidth, pageHeight, cropX, cropY, cropWidth, cropHeight, description);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
            return null;
        }

        private Bitmap renderPages(final int[] args) {
            // Any other argument count gives no bitmap, so the listener is not called.
            if (args == null || args.length != 9) return null;
            pageNo = args[0];
            this.pageWidth = args[1];
            this.pageHeight = args[2];
            this.offsetX = args[3];
            this.offsetY = args[4];
            this.cropX = args[5];
            this.cropY = args[6];
            this.cropWidth = args[7];
            this.cropHeight = args[8];
            // In a landscape spread pageWidth covers two pages: the left half shows pageNo and the
            // right half pageNo + 1, each rendered at halfWidth.
            final int nextPageNo = pageNo + 1;
            final int halfWidth = pageWidth / 2;
            if (ScreenUtils.isLandscape() && !viewerState.useAltLayout) {
                boolean current_missing = isPageMissing(pageNo);
                boolean next_missing = isPageMissing(nextPageNo);
                // The crop reaches past the middle, so it either straddles both pages or lies
                // wholly in the right one.
                if (this.cropX + this.cropWidth > halfWidth) {
                    if (this.cropX < halfWidth && this.cropX + this.cropWidth > halfWidth) {
                        // Only the right page exists, so the part of the crop over the left half
                        // is dropped and offsetX moves right by that amount. With halfWidth 1000,
                        // cropX 800, cropWidth 400: cropWidth becomes 200, offsetX grows by 200,
                        // and the next page is rendered from x 0.
                        if (current_missing && !next_missing) {
                            this.cropWidth -= (halfWidth - this.cropX);
                            this.offsetX += (halfWidth - this.cropX);
                            this.cropX = 0;
                            return renderPage(viewerState.bookId, viewerState.description, viewerState.bookCode, nextPageNo, halfWidth, this.pageHeight, this.cropX, this.cropY, this.cropWidth, this.cropHeight);
                        }
                        // Only the left page exists, so the crop is cut at the middle; cropX 800
                        // with halfWidth 1000 gives cropWidth 200.
                        if (!current_missing && next_missing) {
                            this.cropWidth = halfWidth - this.cropX;
                            return renderPage(viewerState.bookId, viewerState.description, viewerState.bookCode, pageNo, halfWidth, this.pageHeight, this.cropX, this.cropY, this.cropWidth, this.cropHeight);
                        }
                        // Both pages exist, so each part is rendered separately and stitched into
                        // one bitmap of the full crop size. With halfWidth 1000, cropX 800,
                        // cropWidth 400 the left part is 200 wide from x 800, the right part 200
                        // wide from x 0, drawn at x 200.
                        if (!current_missing && !next_missing) {
                            Bitmap leftBmp = renderPage(viewerState.bookId, viewerState.description, viewerState.bookCode, pageNo, halfWidth, this.pageHeight, this.cropX, this.cropY, halfWidth - this.cropX, this.cropHeight);
                            Bitmap rightBmp = renderPage(viewerState.bookId, viewerState.description, viewerState.bookCode, nextPageNo, halfWidth, this.pageHeight, 0, this.cropY, this.cropWidth - (halfWidth - this.cropX), this.cropHeight);
                            if (leftBmp != null && rightBmp != null) {
                                Bitmap pageImage = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_4444);
                                Canvas canvas = new Canvas(pageImage);
                                final Rect leftSrc = new Rect(0, 0, leftBmp.getWidth(), leftBmp.getHeight());
                                canvas.drawBitmap(leftBmp, leftSrc, leftSrc, null);
                                // Each half is recycled right after it is drawn into the result,
                                // since only pageImage leaves the task.
                                BitmapUtil.recycleBitmap(leftBmp);
                                final Rect rightSrc = new Rect(0, 0, rightBmp.getWidth(), rightBmp.getHeight());
                                final Rect rightDst = new Rect(halfWidth - this.cropX, 0, halfWidth - this.cropX + rightBmp.getWidth(), rightBmp.getHeight());
                                canvas.drawBitmap(rightBmp, rightSrc, rightDst, null);
                                BitmapUtil.recycleBitmap(rightBmp);
                                return pageImage;
                            }
                            return null;
                        }
                    } else if (this.cropX > halfWidth) {
                        if (next_missing) {
                            return null;
                        } else {
                            this.cropX -= halfWidth;
                            return renderPage(viewerState.bookId, viewerState.description, viewerState.bookCode, nextPageNo, halfWidth, this.pageHeight, this.cropX, this.cropY, this.cropWidth, this.cropHeight);
                        }
                    }
                } else {
                    // A crop wholly in the left half renders only pageNo at half width.
                    if (current_missing) return null;
                    return renderPage(viewerState.bookId, viewerState.description, viewerState.bookCode, pageNo, halfWidth, this.pageHeight, this.cropX, this.cropY, this.cropWidth, this.cropHeight);
                }
            } else {
                // Portrait or alt layout: one page fills the full pageWidth.
                if (isPageMissing(pageNo)) return null;
                return renderPage(viewerState.bookId, viewerState.description, viewerState.bookCode, pageNo, pageWidth, this.pageHeight, this.cropX, this.cropY, this.cropWidth, this.cropHeight);
            }
            return null;
        }

        /**
         * A page counts as missing when it is outside 1..pageCount, when it is the last page and
         * hasLastPage is set, or when its merged cache file is absent or cannot be located.
         */
        private boolean isPageMissing(int pageNo) {
            boolean missing = pageNo < 1 || pageNo > viewerState.pageCount;
            if (viewerState.hasLastPage && pageNo == viewerState.pageCount) {
                missing = true;
            }
            File file = null;
            try {
                file = CacheDirectories.getMergeFile(viewerState.bookId, pageNo, viewerState.bookCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file == null || !file.exists() || missing;
        }

        @Override
        protected Bitmap doInBackground(int[]... params) {
            // Only the first array is used; loadPages passes exactly one.
            final int[] args = params[0];
            if (isCancelled()) return null;
            return renderPages(args);
        }

        @Override
        protected void onPostExecute(Bitmap renderedBitmap) {
            super.onPostExecute(renderedBitmap);
            // Cleared before any other check, so the field does not keep pointing at a completed
            // task.
            renderTask = null;
            if (isCancelled()) return;
            if (renderedBitmap != null && pageListener != null) {
                pageListener.onPageRendered(offsetX, offsetY, pageWidth, pageHeight, renderedBitmap);
            }
        }
    }

    /**
     * Loads the page at the given number, plus the following page in a landscape spread, as
     * view-sized bitmaps and shows them in the fragment's image views.
     */
    class PagePreloadTask extends AsyncTask<Integer, Void, Bitmap[]> {

        //当前页码
        private int current_page = -1;
        //下一页码
        private int next_page = -1;

        //当前页是否缺页
        private boolean current_missing = false;

        //下一页是否缺页
        private boolean next_missing = false;

        /**
         * pageNo is substituted into viewerState.urlPattern with String.format. When loading
         * fails, the missing flag of whichever page matches current_page or next_page is set and a
         * placeholder is returned instead of null; the placeholder is created once and shared
         * through the application bitmap cache under a fixed key.
         */
        private Bitmap loadBitmap(int pageNo, int reqWidth, int reqHeight) {
            if (isCancelled()) return null;
            final String lessonPictureUrl = String.format(viewerState.urlPattern, pageNo);
            Bitmap pageImage = BitmapLoader.loadPageBitmap(lessonPictureUrl, DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34, 12, 34, 1, 25, 34, 22, 1,
                    12, 14, 27, 34}), reqWidth, reqHeight);
            if (pageImage == null) {
                if (pageNo == current_page) current_missing = true;
                else if (pageNo == next_page) next_missing = true;
                pageImage = VVPApplication.instance.bitmapCache.getBitmap("default_page_image_key");
                if (pageImage == null) {
                    pageImage = BitmapLoader.createDefaultPageBitmap();
                    if (pageImage != null) {
                        VVPApplication.instance.bitmapCache.putBitmap("default_page_image_key", pageImage);
                    }
                }
            }
            return pageImage;
        }

        /**
         * Missing pages show the placeholder centred on white at its own size, while loaded pages
         * are stretched to the view with FIT_XY. A null bitmap, from a page outside the loaded
         * range, clears the view and paints the blank page colour.
         */
        private void showBitmap(ImageView view, Bitmap bmp, boolean missing) {
            if (view == null) return;
            if (bmp != null) {
                ImageView.ScaleType scaleType;
                if (missing) {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                    scaleType = ImageView.ScaleType.CENTER;
                } else {
                    scaleType = ImageView.ScaleType.FIT_XY;
                }
                view.setScaleType(scaleType);
                view.setImageBitmap(bmp);
            } else {
                BitmapUtil.clearImageView(view);
                view.setBackgroundColor(getResources().getColor(R.color.viewer_blank_page_color));
            }
        }

        /**
         * The missing flags are reset on every load so a previous run's state does not carry over.
         * A page is loaded only when it lies between 1 and viewerState.scrollX; outside that range
         * its slot stays null and does not count as missing.
         */
        private Bitmap[] loadPagePair(final int pageNo) {
            Bitmap left = null;
            Bitmap right = null;
            if (!ScreenUtils.isLandscape() || viewerState.useAltLayout) { //竖屏
                current_page = pageNo;
                current_missing = false;
                if (current_page > 0 && current_page < viewerState.scrollX + 1) {
                    left = loadBitmap(current_page,
                            (int) viewerState.right,
                            (int) viewerState.bottom);
                }
                if (!current_missing) missingPages = false;
                else missingPages = true;
            } else { //横屏
                current_page = pageNo;
                next_page = current_page + 1;
                current_missing = false;
                next_missing = false;
                // Each page of a spread is requested at half the width taken from
                // viewerState.right.
                final int halfWidth = (int) viewerState.right / 2;
                if (current_page > 0 && current_page < viewerState.scrollX + 1) {
                    left = loadBitmap(current_page, halfWidth, (int) viewerState.bottom);
                }
                if (next_page > 0 && next_page < viewerState.scrollX + 1) {
                    right = loadBitmap(next_page, halfWidth, (int) viewerState.bottom);
                }
                // missingPages is true when either page of the spread failed to load; it is
                // written on the worker thread.
                if (!current_missing && !next_missing) {
                    missingPages = false;
                } else {
                    missingPages = true;
                }
            }
            return new Bitmap[]{left, right};
        }

        @Override
        protected void onCancelled(Bitmap[] bitmaps) {
            super.onCancelled(bitmaps);

        }

        @Override
        protected Bitmap[] doInBackground(Integer... args) {
            // Only the first argument is used; preloadNext passes currentIndex.
            final int pageNo = args[0];
            if (isCancelled()) return null;
            return loadPagePair(pageNo);
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            super.onPostExecute(bitmaps);

            // Cleared even when the task was cancelled, so the field does not keep a finished
            // task.
            preloadTask = null;

            if (isCancelled()) return;

            if (bitmaps != null) {
                // Landscape spreads fill both views from the two-element result; otherwise only
                // the first bitmap is shown.
                if (ScreenUtils.isLandscape() && !viewerState.useAltLayout) {
                    if (bitmaps.length != 2) {
                        return;
                    }
                    showBitmap(pageView, bitmaps[0], current_missing);
                    showBitmap(secondPageView, bitmaps[1], next_missing);
                } else {
                    showBitmap(pageView, bitmaps[0], current_missing);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
