/*
 * Keeps the content of an open book's pages in memory for the viewer, loading it from the viewer
 * database into PageBucket objects on a background AsyncTask and dropping pages that are no longer
 * requested. loadPages works out which requested page ids are not held yet, releases held buckets
 * that are no longer requested, and records the new page order. It then starts LoadTask for the
 * missing ids, or broadcasts load-complete at once when none are missing. LoadTask queues clean-up
 * of the book's media cache, saves the book record and builds each bucket, then merges the results
 * into pageBuckets under the loader's lock before broadcasting. Readers choose a per-type list
 * from each bucket through selectList and walk pages in pageIds order; setParams must be called
 * before loadPages or removeBucketsById, which read params.currentPage.
 */
package com.bravano.vvportal.viewer.pageload;

import android.content.Intent;
import android.os.AsyncTask;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.CollectionHelper;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.model.link.PageBucket;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.media.CacheLock;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PageLoader {
    /**
     * Held buckets keyed by page id; LoadTask writes them through addBucketsAndNotify,
     * removeBuckets drops them, and the synchronized getters read them, all under the loader's
     * monitor.
     */
    public HashMap<Integer, PageBucket> pageBuckets = new HashMap<>();
    /**
     * Ordered page ids of the current view, replaced whole by updatePageIds; findNextItem and
     * getItemsAt index into this order, and a listed page may have no bucket yet.
     */
    public ArrayList<Integer> pageIds = new ArrayList<>();
    /**
     * The ids the last loadPages call found missing from pageBuckets and handed to LoadTask.
     */
    public HashSet<Integer> pendingRemoveIds;
    /**
     * Book-level audio link list, filled by loadFirstItem only while it is null.
     */
    public ArrayList<PageItem> items;

    /**
     * Supplies bookId, currentPage, the book record, the question maps and itemHolderMap; null
     * until setParams.
     */
    private ViewerState params;
    private LoadTask loadTask;

    /**
     * cancel(true) lets AsyncTask interrupt the worker. Clearing the reference lets startLoadTask
     * build a new task, since an AsyncTask runs only once.
     */
    public void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * One-shot background load of the given page ids for one book; it fills a local map and
     * touches shared state only at the end.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        private final int bookId;
        private final String keepPath;
        private final boolean mediaFirstChange;
        private final boolean mediaFirstCreateView;
        private final boolean mediaLoopChange;
        private final HashSet<Integer> ids;
        private final boolean preloadFlag;
        private final int currentPage;

        LoadTask(int bookId, boolean preloadFlag, int currentPage, String keepPath, boolean mediaFirstChange, boolean mediaFirstCreateView, boolean mediaLoopChange, HashSet<Integer> ids) {
            super();

            this.ids = ids;
            this.bookId = bookId;
            this.preloadFlag = preloadFlag;
            this.currentPage = currentPage;
            this.keepPath = keepPath;
            this.mediaFirstChange = mediaFirstChange;
            this.mediaFirstCreateView = mediaFirstCreateView;
            this.mediaLoopChange = mediaLoopChange;
        }

        /**
         * pageIndex is a page id; the bucket is never null, but for an id of 0 or below it holds
         * only what loadItemInto adds.
         */
        private PageBucket buildBucket(
                ViewerAccessor accessor, int bookId, int pageIndex,
                HashMap<String, ArrayList<Object>> questionGroup,
                HashMap<String, QuestionSet> questionSetMap) {

            PageBucket bkt = new PageBucket(pageIndex);

            loadPageContent(accessor, bookId, pageIndex, bkt, questionGroup, questionSetMap, params.itemHolderMap);
            // A page BGM link found by queryPageBgm goes into mediaItems, not bgmItems, so
            // hasExtraItems counts it.
            loadItemInto(accessor, bookId, pageIndex, bkt.mediaItems);

            return bkt;
        }

        /**
         * Later tasks keep the first result, because this only runs while items is null; a null
         * link leaves items empty but non-null, and failures are logged without stopping the page
         * loop.
         */
        private void loadFirstItem(ViewerAccessor accessor, int bookId) {
            if (items == null) {
                items = new ArrayList<>();
                try {
                    PageItem item = BookDao.getInstance().buildBookAudioLink(accessor, bookId);

                    if (item != null) {
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void loadPageContent(ViewerAccessor accessor, int bookId, int pageId, PageBucket pageBucket,
                                     HashMap<String, ArrayList<Object>> questionObjs,
                                     HashMap<String, QuestionSet> questionSetMap,
                                     HashMap<Integer, ItemHolder> lessonQuiz) {

            // Ids 0 and below skip the link query; for example, id 0 gets no content links.
            if (pageId > 0) {
                BookDao.getInstance().loadBookLinks(accessor, bookId, pageId, pageBucket, questionObjs, questionSetMap, lessonQuiz);
            }
        }

        private void loadItemInto(ViewerAccessor accessor, int bookId, int pageId, ArrayList<PageItem> items) {
            try {
                PageItem item = BookDao.getInstance().queryPageBgm(accessor, bookId, pageId);

                if (item != null) {
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Queued on the application executor and not awaited, so the page load goes on while files
         * are removed; holding CacheLock.class serialises this with other code that locks the same
         * class.
         */
        private void deleteOldFiles(int bookId, String cachePath) {
            VVPApplication.instance.executor.execute(() -> {
                synchronized (CacheLock.class) {
                    try {
                        File mediaDir = CacheDirectories.getMediaCacheDir(bookId);

                        File[] files = mediaDir.listFiles();

                        // listFiles gives null for a missing or unreadable directory, leaving
                        // nothing to delete.
                        if (files == null) return;

                        for (File file : files) {
                            // Only the file whose absolute path equals cachePath survives; with a
                            // null cachePath every file in the book's media cache is removed.
                            if (cachePath == null || !file.getAbsolutePath().equals(cachePath)) {
                                if (file.exists()) {
                                    // Once the rename succeeds the original path is gone, even if
                                    // the delete that follows fails.
                                    File deleteFile = new File(file.getAbsolutePath() + "_delete");

                                    file.renameTo(deleteFile);
                                    deleteFile.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Results reach pageBuckets only after the whole loop, so readers never see part of
            // this task's set.
            HashMap<Integer, PageBucket> buckets = new HashMap<>();

            deleteOldFiles(bookId, keepPath);

            // Both accessors are released in finally, whether the load succeeds, throws or is
            // cancelled.
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();

            try {
                if (PageLoader.this.params != null) {
                    DatabaseTasks.updateRecord(
                            bookshelfAccessor,
                            bookId,
                            PageLoader.this.params.bookRecord
                    );
                }

                loadFirstItem(viewerAccessor, bookId);

                // A cancel seen here or after any bucket returns at once. It discards the buckets
                // built so far and sends no broadcast, while finally still releases the databases.
                if (isCancelled()) return null;

                // ids comes from loadPages as a HashSet, so load order follows the set, not
                // pageIds.
                for (Integer i : ids) {
                    PageBucket bkt = buildBucket(viewerAccessor, bookId, i, PageLoader.this.params.questionGroupMap, PageLoader.this.params.questionSetMap);
                    if (bkt != null) buckets.put(i, bkt);
                    if (isCancelled()) return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }

            // Also reached after a logged exception, so buckets built before the failure are still
            // merged and the broadcast still goes out.
            addBucketsAndNotify(buckets, mediaFirstChange, mediaFirstCreateView, mediaLoopChange);

            return null;
        }
    }

    /**
     * Synchronized so the merge cannot overlap removeBuckets or the readers; an empty result still
     * broadcasts.
     */
    private synchronized void addBucketsAndNotify(HashMap<Integer, PageBucket> buckets, boolean mediaFirstChange, boolean mediaFirstCreateView, boolean mediaLoopChange) {
        if (!buckets.isEmpty()) {
            pageBuckets.putAll(buckets);
        }

        sendLoadCompleteBroadcast(mediaFirstChange, mediaFirstCreateView, mediaLoopChange);
    }

    /**
     * Cancelling first keeps at most one LoadTask in flight; without params nothing starts and no
     * broadcast is sent.
     */
    private void startLoadTask(HashSet<Integer> loadIds, String cachePath, boolean mediaFirstCreateView, boolean mediaFirstChange,
                               boolean mediaLoopChange) {
        cancelLoadTask();

        if (params != null) {
            // Arguments fill LoadTask's constructor slots in order. This method's
            // mediaFirstCreateView lands in the task's mediaFirstChange field, and its
            // mediaFirstChange in the task's mediaFirstCreateView field.
            loadTask = new LoadTask(params.bookId, params.preloadFlag, params.currentPage, cachePath, mediaFirstCreateView, mediaFirstChange, mediaLoopChange, loadIds);
            loadTask.executeOnExecutor(VVPApplication.instance.executor);
        }
    }

    /**
     * Releases and drops each held bucket left in oldIds after CollectionHelper.subtract takes
     * newIds out; a null newIds removes every id in oldIds, and ids with no bucket are ignored.
     */
    private synchronized void removeBuckets(HashSet<Integer> oldIds, HashSet<Integer> newIds) {
        if (newIds != null) oldIds = CollectionHelper.subtract(oldIds, newIds);

        if (!oldIds.isEmpty()) {
            for (Integer id : oldIds) {
                PageBucket bkt = pageBuckets.get(id);

                if (bkt != null) {
                    bkt.release();

                    pageBuckets.remove(id);
                }
            }
        }
    }

    private static ItemHolder getItem(int pageIndex, HashMap<Integer, ItemHolder> lessonQuiz) {
        return lessonQuiz != null ? lessonQuiz.get(pageIndex) : null;
    }

    // Maps the item's type code (1, 2, 4) to the holder key (1, 2, 3); other types use key 0.
    public static ItemHolder getItemHolder(PageItem item, HashMap<Integer, ItemHolder> lessonQuiz) {
        int type = item.itemType;
        // Starting at 2 covers type 2, which neither branch changes; for example, type 4 gives key
        // 3 and type 3 gives key 0.
        int key = 2;
        if (type == 1) {
            key = 1;
        } else if (type != 2) {
            key = type == 4 ? 3 : 0;
        }
        return getItem(key, lessonQuiz);
    }

    /**
     * Returns a new list, so the caller can change it without touching the bucket; an unknown
     * bucket or type code gives an empty list.
     */
    public synchronized ArrayList<PageItem> getItemsByBucket(int bucketId, int typeTop) {
        ArrayList<PageItem> ret = new ArrayList<>();

        PageBucket bucket = pageBuckets.get(bucketId);

        if (bucket != null) {
            ArrayList<PageItem> items = selectList(typeTop, bucket);

            if (items != null && !items.isEmpty()) {
                ret.addAll(items);
            }
        }

        return ret;
    }

    /**
     * Codes 1, 3, 7 and 8 select textItems, 2 selects linkItems, 5 and 10 select mediaItems, and 6
     * and 11 select imageItems. Any other code, such as 4, gives null, which callers treat as no
     * items.
     */
    private ArrayList<PageItem> selectList(int typeTop, PageBucket bucket) {
        if (bucket == null) {
            return null;
        }

        switch (typeTop) {
            case 1:
            case 3:
            case 7:
            case 8:
                return bucket.textItems;
            case 2:
                return bucket.linkItems;
            case 5:
            case 10:
                return bucket.mediaItems;
            case 6:
            case 11:
                return bucket.imageItems;
            default:
                return null;
        }
    }

    public void setParams(ViewerState viewerParams) {
        this.params = viewerParams;
    }

    /**
     * Keeps only the buckets whose ids survive CollectionHelper.filterIds for the current page and
     * releases the rest, without loading anything.
     */
    public synchronized void removeBucketsById(HashSet<Integer> bucketIds) {
        if (bucketIds == null) return;

        HashSet<Integer> newIds = CollectionHelper.filterIds(bucketIds, params.currentPage);
        HashSet<Integer> oldIds = new HashSet<>();
        oldIds.addAll(pageBuckets.keySet());

        removeBuckets(oldIds, newIds);
    }

    /**
     * newIds becomes the page order and bucketIds the set of pages to hold, both filtered against
     * params.currentPage; a null argument makes the call do nothing.
     */
    public synchronized void loadPages(HashSet<Integer> bucketIds, ArrayList<Integer> newIds, String cachePath, boolean mediaFirstChange,
                                          boolean mediaLoopChange) {
        if (bucketIds == null || newIds == null) return;

        HashSet<Integer> filteredBucketIds = CollectionHelper.filterIds(bucketIds, params.currentPage);
        ArrayList<Integer> filteredNewIds = CollectionHelper.filterIds(newIds, params.currentPage);
        HashSet<Integer> oldIds = new HashSet<>();
        // Snapshot taken before removal, so the missing ids below are measured against what was
        // held when the call began.
        oldIds.addAll(pageBuckets.keySet());

        removeBuckets(oldIds, filteredBucketIds);

        // Requested ids not held before this call; for example, holding {1,2,3} and requesting
        // {2,3,4} releases 1 and loads only 4.
        pendingRemoveIds = CollectionHelper.subtract(filteredBucketIds, oldIds);

        boolean changed = updatePageIds(filteredNewIds);

        // Both branches send the same mapping: this method's mediaLoopChange arrives as
        // KEY_MEDIA_FIRST_CHANGE, its mediaFirstChange as KEY_MEDIA_FIRST_CREATE_VIEW, and changed
        // as KEY_MEDIA_LOOP_CHANGE. With nothing missing, the broadcast goes out on the calling
        // thread.
        if (!pendingRemoveIds.isEmpty()) {
            startLoadTask(pendingRemoveIds, cachePath, mediaLoopChange, mediaFirstChange, changed);
        } else {
            sendLoadCompleteBroadcast(mediaLoopChange, mediaFirstChange, changed);
        }
    }

    public synchronized boolean containsPage(int pageId) {
        return pageIds.contains(pageId);
    }

    public synchronized boolean isSamePageIds(ArrayList<Integer> pageIds) {
        return this.pageIds.equals(pageIds);
    }

    // Returns {found ? 1 : 0, page index, item index} of the next item of the given type.
    public synchronized int[] findNextItem(int indexPageIds, int indexBucketValues, int typeTop) {
        boolean isNewContent = false;

        // An exhausted page moves the scan on with the item index reset to 0. Example: pageIds
        // [5,6], where page 5 has two text items and page 6 has three; calling (0, 2, 1) fails 2 <
        // 2 on page 5, passes 0 < 3 on page 6, and gives {1, 1, 0}.
        for (; indexPageIds < pageIds.size(); indexPageIds++) {
            PageBucket bucket = pageBuckets.get(pageIds.get(indexPageIds));

            if (bucket != null) {
                ArrayList<PageItem> items = selectList(typeTop, bucket);

                if (items != null) {
                    if (indexBucketValues < items.size()) {
                        isNewContent = true;
                        break;
                    } else if (indexPageIds < pageIds.size()) {
                        indexBucketValues = 0;
                    }
                }
            }
        }

        // With nothing left the result is {0, 0, 0}, pointing back at the first page.
        if (!isNewContent) {
            indexPageIds = indexBucketValues = 0;
        }

        return new int[]{isNewContent ? 1 : 0, indexPageIds, indexBucketValues};
    }

    /**
     * Joins the type's list from each held bucket in pageIds order; pages with no bucket add
     * nothing.
     */
    public synchronized ArrayList<PageItem> getAllItemsByType(int typeTop) {
        ArrayList<PageItem> ret = new ArrayList<>();

        for (Integer i : pageIds) {
            PageBucket bucket = pageBuckets.get(i);

            if (bucket != null) {
                ArrayList<PageItem> items = selectList(typeTop, bucket);

                if (items != null && !items.isEmpty()) {
                    ret.addAll(items);
                }
            }
        }

        return ret;
    }

    /**
     * An index at or past the end of pageIds gives an empty list.
     */
    public synchronized ArrayList<PageItem> getItemsAt(int bucketIndex, int typeTop) {
        return bucketIndex < pageIds.size() ? getItemsByBucket(pageIds.get(bucketIndex), typeTop) : new ArrayList<>();
    }

    /**
     * Not synchronized itself; the removal runs under the lock inside removeBuckets, and the null
     * newIds releases every held bucket.
     */
    public void removeAllBuckets() {
        HashSet<Integer> pageIds = new HashSet<>();
        pageIds.addAll(pageBuckets.keySet());
        removeBuckets(pageIds, null);
    }

    /**
     * The list objects are kept and cleared in place rather than replaced.
     */
    public void reset() {
        cancelLoadTask();
        removeAllBuckets();
        pageIds.clear();
        if (pendingRemoveIds != null) pendingRemoveIds.clear();
        if (items != null) items.clear();
    }

    /**
     * Equality compares order and contents, so [3, 4] against [4, 3] counts as a change; the given
     * list itself is stored.
     */
    public synchronized boolean updatePageIds(ArrayList<Integer> newPageIds) {
        boolean isDiff = false;

        if (!pageIds.equals(newPageIds)) {
            pageIds = newPageIds;
            isDiff = true;
        }

        return isDiff;
    }

    /**
     * Looks up itemHolderMap by pageIndex directly, unlike getItemHolder, which maps an item type
     * to a key first.
     */
    public ItemHolder getViewerItem(int pageIndex) {
        return params != null ? getItem(pageIndex, params.itemHolderMap) : null;
    }

    /**
     * Only pages listed in pageIds count; a held bucket for an unlisted page is ignored.
     */
    public synchronized boolean hasExtraItems() {
        boolean result = false;
        for (Integer i : pageIds) {
            PageBucket bucket = pageBuckets.get(i);
            if (bucket != null && !bucket.mediaItems.isEmpty()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * New list with the bucket's bgmItems first, then its mediaItems; an unknown id gives an empty
     * list.
     */
    public synchronized ArrayList<PageItem> getBucketItems(int bucketId) {
        ArrayList<PageItem> ret = new ArrayList<>();
        PageBucket bucket = pageBuckets.get(bucketId);
        if (bucket != null) {
            ArrayList<PageItem> itemsBgm = bucket.bgmItems;
            ArrayList<PageItem> itemsMedia = bucket.mediaItems;

            if (itemsBgm != null && !itemsBgm.isEmpty()) {
                ret.addAll(itemsBgm);
            }

            if (itemsMedia != null && !itemsMedia.isEmpty()) {
                ret.addAll(itemsMedia);
            }
        }
        return ret;
    }

    /**
     * May run on the LoadTask worker thread or on the thread that called loadPages.
     */
    private void sendLoadCompleteBroadcast(boolean mediaFirstChange, boolean mediaFirstCreateView, boolean mediaLoopChange) {
        Intent intent = new Intent("com.bravano.vvportal.viewer.media.data.load.complete");

        intent.putExtra("KEY_MEDIA_FIRST_CHANGE", mediaFirstChange);
        intent.putExtra("KEY_MEDIA_FIRST_CREATE_VIEW", mediaFirstCreateView);
        intent.putExtra("KEY_MEDIA_LOOP_CHANGE", mediaLoopChange);

        BroadcastHelper.sendBroadcast(intent);
    }
}
