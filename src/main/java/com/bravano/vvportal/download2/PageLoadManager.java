/*
 * Keeps a single coordinator that loads the file items of one book and drives a background
 * DownloadThread over them. startLoad resets state and records the target book. It then either
 * triggers a sync or queries items from BookDao into the shared PlaybackQueue, runs LoadExecutor,
 * and starts a loader for the item the queue resolves. The public mutators edit the queue's
 * primary, fallback and secondary lists and mostly set `changed`. Most methods lock on the
 * BookSyncManager instance, so state shared with it is guarded by that one monitor. When no
 * playable item remains, finishLoad hands the request to BookSyncManager.switchBookState and
 * clears everything.
 */
package com.bravano.vvportal.download2;

import android.util.Pair;

import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.download.model.DownloadConfig;
import com.bravano.vvportal.download.queue.PlaybackQueue;
import com.bravano.vvportal.download3.DownloadRecord;
import com.bravano.vvportal.download3.LoadExecutor;
import com.bravano.vvportal.download3.PageStateHolder;
import com.bravano.vvportal.loading.result.LoadEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.util.StatusChecks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PageLoadManager {
    /**
     * Volatile so the unlocked first read in getInstance sees a fully constructed instance.
     */
    private static volatile PageLoadManager instance;
    /**
     * Holds the primary, fallback and secondary lists this class edits; resetState empties all of
     * them through clearAll.
     */
    private final PlaybackQueue cache = PlaybackQueue.getInstance();

    /**
     * Set by LoadHelper.checkPageFlags in loadRequest and passed on to page selection and DAO
     * queries; resetState restores it to true.
     */
    public boolean ready;
    /**
     * Copied from the target book's refreshFlag in startRequest and cleared to false by
     * resetState.
     */
    public boolean needsRefresh;

    /**
     * The book being loaded; it is null after resetState, and validateRequest throws when it is
     * null.
     */
    private Book2 request;
    /**
     * Loaded only when needsPageIndex is true, that is when the request type passes isZeroOrOne.
     */
    private BookConfig config;
    /**
     * True after resetState and false once startRequest has recorded a book; loadIfIdle proceeds
     * only while it is false.
     */
    private boolean idle;
    /**
     * Chosen in loadRequest or loadPageRange and handed to LoadExecutor and every new
     * DownloadThread.
     */
    private int pageIndex;
    /**
     * Replaced with a fresh instance on each resetState and shared by reference with LoadExecutor
     * and the loader.
     */
    private PageStateHolder pageStates = new PageStateHolder();
    private DownloadRecord history = new DownloadRecord();

    /**
     * At most one loader is referenced; startLoader cancels the previous one through stopLoader
     * before creating another.
     */
    private DownloadThread loader;
    /**
     * Set to true by the list mutators; cleared when loadFromCache resolves a result and by
     * resetFlags.
     */
    public boolean changed;
    /**
     * Position returned as the second value of resolvePlayable.
     */
    public int currentIndex;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from creating two instances.
     */
    public static PageLoadManager getInstance() {
        if (instance == null) {
            synchronized (PageLoadManager.class) {
                if (instance == null) {
                    instance = new PageLoadManager();
                }
            }
        }

        return instance;
    }

    private PageLoadManager() {
        // no-op
    }

    /**
     * Holding the BookSyncManager lock keeps other locked methods from seeing a half-cleared state
     * between cancelling the loader and wiping the fields.
     */
    public void reset() {
        synchronized (BookSyncManager.getInstance()) {
            stopLoader();
            resetState();
        }
    }

    /**
     * Java monitors are reentrant, so this nested lock is harmless when callers already hold it.
     */
    private void stopLoader() {
        synchronized (BookSyncManager.getInstance()) {
            if (loader != null) {
                loader.cancel();
                loader = null;
            }
        }
    }

    public Book2 getRequest() {
        synchronized (BookSyncManager.getInstance()) {
            return request;
        }
    }

    /**
     * No lock is taken here; the methods below edit the returned list in place while holding the
     * BookSyncManager lock.
     */
    public ArrayList<BookFileItem> getItems() {
        return cache.getPrimaryList();
    }

    public ArrayList<BookFileItem> getPendingItems() {
        return cache.getFallbackList();
    }

    public ArrayList<BookFileItem> getCachedItems() {
        return cache.getSecondaryList();
    }

    /**
     * The loader counts as loading only while it exists and has not been cancelled.
     */
    public boolean isLoading() {
        synchronized (BookSyncManager.getInstance()) {
            return loader != null && !loader.isCancelled();
        }
    }

    /**
     * startRequest wipes the previous state before the new book is recorded. Any exception from
     * checkAndLoad, including the "data err" IllegalArgumentException from validateRequest, is
     * logged. notifyLoadStart then reports the error and tries a refresh.
     */
    public void startLoad(BookshelfAccessor bookshelf, ViewerAccessor viewer, Book2 targetBook) {
        synchronized (BookSyncManager.getInstance()) {
            startRequest(targetBook);
            try {
                checkAndLoad(bookshelf, viewer);
            } catch (Exception exception) {
                ErrorLogger.log(exception);
                notifyLoadStart(bookshelf, viewer);
            }
        }
    }

    /**
     * Drops every primary entry and pending entry with the given bookId and sortOrder, marks the
     * lists changed, and lets a running loader pick the next item.
     */
    public void removeAndReload(BookshelfAccessor bookshelf, ViewerAccessor viewer, int bookId, int sortOrder) {
        synchronized (BookSyncManager.getInstance()) {
            changed = true;

            ArrayList<BookFileItem> sourceQueue = getItems();
            // Walking from the end means a removal only shifts indices that have already been
            // visited.
            for (int index = sourceQueue.size() - 1; index > -1; index--) {
                BookFileItem item = sourceQueue.get(index);
                if (item.bookId == bookId && item.sortOrder == sortOrder) {
                    addItem(item);
                }
            }

            ArrayList<BookFileItem> queue = getPendingItems();
            for (int index = queue.size() - 1; index > -1; index--) {
                BookFileItem item = queue.get(index);
                if (item.bookId == bookId && item.sortOrder == sortOrder) {
                    queue.remove(item);
                }
            }

            loadIfRunning(bookshelf, viewer);
        }
    }

    /**
     * Queries the files of one page and appends them to the primary list, but only for request
     * types 4, 13 or 10. When the first new item is type 21 or 26, the primary list is also
     * reordered. Returns early on an empty query result or any other type.
     */
    public void loadPageData(BookshelfAccessor bookshelf, ViewerAccessor viewer, int bookId, int type, int mediaId) {
        synchronized (BookSyncManager.getInstance()) {
            ArrayList<BookFileItem> itemList = BookDao.getInstance().queryFilesByPage(viewer, bookId, mediaId);
            if (itemList.isEmpty()) {
                return;
            }

            ArrayList<BookFileItem> queue = getItems();
            if (!queue.isEmpty()) {
                BookFileItem item = queue.get(0);
                // This broadcast fires before the type filter below, so it happens even when the
                // method then returns without merging.
                if (StatusChecks.isType21To27(item.type)) {
                    DownloadController.broadcastDownloadWait(viewer, item.bookId, item.sortOrder);
                }
            }

            if (!StatusChecks.isType4(type) && !StatusChecks.isType13(type) && !StatusChecks.isType10(type)) {
                return;
            }

            mergeItems(itemList, false);

            BookFileItem sourceItem = itemList.get(0);

            // Only the type of the first queried item decides whether reordering happens.
            if (!StatusChecks.isType21Or26(sourceItem.type)) {
                return;
            }

            changed = true;

            // Type 22 or 27 entries are pulled out before reordering and appended again
            // afterwards. As a result, they end up after all reordered items.
            ArrayList<BookFileItem> list = new ArrayList<>();
            for (int index = 0; index < queue.size(); index++) {
                BookFileItem item = queue.get(index);
                if (StatusChecks.isType22Or27(item.type)) {
                    list.add(item);
                }
            }
            if (!list.isEmpty()) {
                queue.removeAll(list);
            }

            // mediaId is used as the sortOrder threshold for the rotation in reorderByPriority.
            reorderByPriority(mediaId);

            if (!list.isEmpty()) {
                mergeItems(list, false);
            }

            // The same list just appended to the primary list also becomes the fallback list.
            cacheItems(itemList);
            loadIfRunning(bookshelf, viewer);
        }
    }

    /**
     * Sorts the primary list by sortOrder and then type, and moves every item whose sortOrder is
     * below the threshold to the end. Example: sort orders [1, 2, 3, 5] with threshold 3 become
     * [3, 5, 1, 2].
     */
    private void reorderByPriority(int priority) {
        ArrayList<BookFileItem> itemList = getItems();

        Collections.sort(itemList, (left, right) -> {
            // Subtraction as a comparator relies on sortOrder and type staying small enough not to
            // overflow an int.
            int priorityDiff = left.sortOrder - right.sortOrder;

            if (priorityDiff != 0) {
                return priorityDiff;
            } else {
                return left.type - right.type;
            }
        });

        ArrayList<BookFileItem> queue = new ArrayList<>();
        for (int index = 0; index < itemList.size(); index++) {
            BookFileItem item = itemList.get(index);
            // The break is valid only because the list was just sorted ascending; the first item
            // at or above the threshold ends the prefix.
            if (item.sortOrder < priority) {
                queue.add(item);
            } else {
                break;
            }
        }

        if (!queue.isEmpty()) {
            // removeAll followed by addAll keeps the moved items in their relative order at the
            // tail.
            itemList.removeAll(queue);
            itemList.addAll(queue);
        }

    }

    public void loadIfIdle(BookshelfAccessor bookshelf, ViewerAccessor viewer) {
        synchronized (BookSyncManager.getInstance()) {
            // Loading runs only between startRequest and the next resetState, when idle is false.
            if (!idle) {
                loadFromCache(bookshelf, viewer);
            }
        }
    }

    /**
     * Requires an active request, since its bookId and subId feed the query. Items found are
     * appended after existing matches are dropped.
     */
    public void loadPageRange(ViewerAccessor viewer, int startMedia, int endMedia) {
        synchronized (BookSyncManager.getInstance()) {
            pageIndex = LoadHelper.selectInt(startMedia, endMedia, ready);
            ArrayList<BookFileItem> itemList =
                    BookDao.getInstance().queryDisplayFileItems(viewer, request.bookId, request.subId == 1, pageIndex);
            if (!itemList.isEmpty()) {
                mergeItems(itemList, false);
            }
        }
    }

    public void clearPendingItems() {
        cache.clearFallback();
    }

    /**
     * validateRequest throws before either executor call if the request or a needed config is
     * missing. Both calls share pageStates; history is passed only to executeFull.
     */
    private void loadAll(ViewerAccessor viewer) throws IOException, JSONException {
        validateRequest();
        LoadExecutor.execute(request, config, viewer, pageStates);
        LoadExecutor.executeFull(request, config, viewer, ready, pageIndex, history, pageStates);
    }

    /**
     * Replaces the fallback list with the items stored for fileId. It then writes pageVersion into
     * each item's progress and savedPageId into its state.
     */
    public void updatePages(ViewerAccessor viewer, int bookId, int pageVersion, int savedPageId, int fileId) {
        synchronized (BookSyncManager.getInstance()) {
            // A book with no pending PDF marks the lists as changed.
            if (BookDao.getInstance().hasNoPendingPdf(viewer, bookId)) {
                changed = true;
            }

            ArrayList<BookFileItem> itemList = BookDao.getInstance().queryFilesByMedia(viewer, bookId, fileId);
            cache.setFallbackList(itemList);

            for (int index = 0; index < itemList.size(); index++) {
                BookFileItem item = itemList.get(index);
                item.progress = pageVersion;
                item.state = savedPageId;
            }
        }
    }

    public void loadAndCache(ViewerAccessor viewer, int bookId,
                             ArrayList<Integer> fileIdList, ArrayList<Integer> dlFileIdList, ArrayList<Integer> uId,
                             ArrayList<BookFileItem> altItems) {
        synchronized (BookSyncManager.getInstance()) {
            if (BookDao.getInstance().hasNoPendingPdf(viewer, bookId)) {
                changed = true;
            }

            // The secondary list is cleared only when at least one id list is non-empty. With all
            // three empty, the old entries stay and only altItems are added.
            if ((fileIdList.size() + dlFileIdList.size() + uId.size()) > 0) {
                clearCacheItems();
            }

            loadItems(viewer, bookId, fileIdList);
            loadItems(viewer, bookId, dlFileIdList);
            loadItems(viewer, bookId, uId);

            if (!altItems.isEmpty()) {
                cache.addCandidates(altItems);
            }
        }
    }

    /**
     * For a non-empty id list, the built items are added as candidates before the queried items;
     * an empty list adds nothing.
     */
    private void loadItems(ViewerAccessor viewer, int bookId, ArrayList<Integer> fileIdList) {
        if (fileIdList.size() > 0) {
            ArrayList<BookFileItem> queue = BookDao.getInstance().queryFileItemsByPage(viewer, bookId, fileIdList);
            ArrayList<BookFileItem> list = BookDao.getInstance().buildFileItemsForPages(viewer, bookId, fileIdList);
            cache.addCandidates(list);
            cache.addCandidates(queue);
        }
    }

    /**
     * Despite its name, this removes the given item from the queue; the other methods call it to
     * drop matching entries.
     */
    public void addItem(BookFileItem taskFile) {
        synchronized (BookSyncManager.getInstance()) {
            cache.removeItem(taskFile);
        }
    }

    public void clearCacheItems() {
        cache.clearSecondary();
    }

    /**
     * Matches on fileId and bookId. Unlike removeAndReload, it does not call loadIfRunning
     * afterwards.
     */
    public void removeByKey(int bookId, int fileId) {
        synchronized (BookSyncManager.getInstance()) {
            changed = true;

            ArrayList<BookFileItem> itemList = getItems();
            for (int index = itemList.size() - 1; index > -1; index--) {
                BookFileItem item = itemList.get(index);
                if (item.fileId == fileId && item.bookId == bookId) {
                    addItem(item);
                }
            }

            ArrayList<BookFileItem> pending = getPendingItems();
            for (int index = pending.size() - 1; index > -1; index--) {
                BookFileItem item = pending.get(index);
                if (item.fileId == fileId && item.bookId == bookId) {
                    pending.remove(item);
                }
            }
        }
    }

    /**
     * Puts the items stored for fileId at the front of the primary list and replaces any existing
     * entries with the same bookId, fileId and type. If the primary list is empty, the items
     * become the fallback list instead. Returns without changes when the query is empty.
     */
    public void insertPages(ViewerAccessor viewer, int bookId, int fileId) {
        synchronized (BookSyncManager.getInstance()) {
            ArrayList<BookFileItem> merged = BookDao.getInstance().queryFilesByMedia(viewer, bookId, fileId);
            ArrayList<BookFileItem> itemList = getItems();
            if (merged.isEmpty()) {
                return;
            }

            if (!itemList.isEmpty()) {
                BookFileItem existing = itemList.get(0);

                // When the current head is type 8, status 4 is broadcast for it before it can be
                // displaced.
                if (existing.type == 8) {
                    DownloadController.broadcastDownloadStatus(viewer, 4, existing.bookId, existing.fileId);
                }

                for (int mIndex = merged.size() - 1; mIndex > -1; mIndex--) {
                    BookFileItem newItem = merged.get(mIndex);
                    for (int iIndex = itemList.size() - 1; iIndex > -1; iIndex--) {
                        BookFileItem oldItem = itemList.get(iIndex);
                        if (newItem != null && oldItem != null && newItem.bookId == oldItem.bookId && newItem.fileId == oldItem.fileId &&
                                newItem.type == oldItem.type) {
                            addItem(oldItem);
                        }
                    }
                }

                // Inserting at index 0 puts the new items ahead of everything left in the list, so
                // they are resolved first.
                itemList.addAll(0, merged);
            } else {
                cache.setFallbackList(merged);
            }

            changed = true;
        }
    }

    /**
     * Entries already present with the same bookId, sortOrder and type are removed first, so a
     * re-merge replaces them instead of duplicating them. Each callsite here passes false, so the
     * new items go to the end.
     */
    private void mergeItems(ArrayList<BookFileItem> newItems, boolean prepend) {
        synchronized (BookSyncManager.getInstance()) {
            if (newItems.isEmpty()) {
                return;
            }

            ArrayList<BookFileItem> itemList = getItems();
            for (int mIndex = newItems.size() - 1; mIndex > -1; mIndex--) {
                BookFileItem newItem = newItems.get(mIndex);
                for (int iIndex = itemList.size() - 1; iIndex > -1; iIndex--) {
                    BookFileItem oldItem = itemList.get(iIndex);
                    if (newItem != null && oldItem != null &&
                            newItem.bookId == oldItem.bookId && oldItem.sortOrder == newItem.sortOrder &&
                            oldItem.type == newItem.type) {
                        addItem(oldItem);
                    }
                }
            }

            if (prepend) {
                itemList.addAll(0, newItems);
            } else {
                itemList.addAll(newItems);
            }
        }
    }

    private void cacheItems(ArrayList<BookFileItem> itemList) {
        cache.setFallbackList(itemList);
    }

    private boolean needsPageIndex() {
        synchronized (BookSyncManager.getInstance()) {
            if (StatusChecks.isZeroOrOne(request.type)) {
                return true;
            }

            return false;
        }
    }

    /**
     * Config is loaded only for types that need it. If syncing is allowed and hasNoPendingNonPdf
     * is false, a sync is started and no items are loaded here.
     */
    private void checkAndLoad(BookshelfAccessor bookshelf, ViewerAccessor viewer) throws IOException, JSONException {
        synchronized (BookSyncManager.getInstance()) {
            if (needsPageIndex()) {
                config = BookDao.getInstance().queryBookInfo(viewer, request.bookId);
            }

            boolean hasFile =
                    BookDao.getInstance().hasNoPendingNonPdf(viewer, request.bookId);
            if (ApiClient.isSyncAllowed() && !hasFile) {
                ApiClient.syncIfAllowed(true);
                DownloadController.syncDownloads(viewer, true);
            } else {
                loadRequest(bookshelf, viewer);
            }
        }
    }

    private void loadRequest(BookshelfAccessor bookshelf, ViewerAccessor viewer) throws IOException, JSONException {
        synchronized (BookSyncManager.getInstance()) {
            // The check runs again after checkPageFlags, so the branches below always dereference
            // a request that passed it.
            validateRequest();
            ready = LoadHelper.checkPageFlags(bookshelf, viewer, request);

            validateRequest();

            ArrayList<BookFileItem> itemList = null;
            // Each branch picks a pageIndex and a query by request type. Any other type leaves
            // itemList null, and the method does nothing further.
            if (StatusChecks.isZeroOrType12(request.type)) {
                pageIndex = LoadHelper.selectFromConfig(ready, config);
                itemList = BookDao.getInstance().queryFileItemsPaged(viewer, request.bookId, pageIndex, request.subId == 1, ready);
            } else if (StatusChecks.isType1(request.type)) {
                pageIndex = 0;
                itemList = BookDao.getInstance().queryFileItems(viewer, request.bookId, ready);
            } else if (StatusChecks.isType4(request.type) || StatusChecks.isType13(request.type) || StatusChecks.isType10(request.type)) {
                int[] pageInfo = BookDao.getInstance().queryCourseLessonInfo(viewer, request.bookId);
                pageIndex = LoadHelper.selectInt(pageInfo[0], pageInfo[1], ready);
                itemList = BookDao.getInstance().queryDisplayFileItems(viewer, request.bookId, request.subId == 1, pageIndex);
            }

            if (itemList != null) {
                cache.setPrimaryList(itemList);

                // An empty result ends the load only when the queue also reports needsRefill.
                // Otherwise downloading is marked and started, the executors run, and the next
                // item is resolved.
                if (itemList.isEmpty() && cache.needsRefill()) {
                    finishLoad(bookshelf, viewer);
                } else {
                    DownloadController.markDownloading(viewer, request);
                    DownloadController.startDownloadIfAllowed(viewer, request.pdfStatus, request.bookId, request.pageNo);

                    loadAll(viewer);
                    loadFromCache(bookshelf, viewer);
                }
            }
        }
    }

    private void validateRequest() {
        synchronized (BookSyncManager.getInstance()) {
            if (request == null || (needsPageIndex() && config == null)) {
                throw new IllegalArgumentException("data err");
            }
        }
    }

    /**
     * resetState must come first because it nulls request and sets idle to true; reversing the
     * order would erase the new book.
     */
    private void startRequest(Book2 targetBook) {
        resetState();
        idle = false;
        request = targetBook;
        needsRefresh = targetBook.refreshFlag;
    }

    private void resetFlags() {
        changed = false;
        currentIndex = 0;
    }

    private void resetState() {
        request = null;
        config = null;
        idle = true;
        ready = true;
        needsRefresh = false;
        pageIndex = 0;
        history = new DownloadRecord();
        pageStates = new PageStateHolder();
        cache.clearAll();
        resetFlags();
        stopLoader();
    }

    /**
     * A non-null pair records the index and clears `changed`; a non-null item starts a loader. Any
     * other outcome ends the load through finishLoad.
     */
    private void loadFromCache(BookshelfAccessor bookshelf, ViewerAccessor viewer) {
        synchronized (BookSyncManager.getInstance()) {
            Pair<BookFileItem, Integer> resolved = cache.resolvePlayable(request);

            if (resolved != null) {
                BookFileItem loadItem = resolved.first;
                currentIndex = resolved.second;
                changed = false;

                if (loadItem != null) {
                    startLoader(loadItem);
                    return;
                }
            }

            finishLoad(bookshelf, viewer);
        }
    }

    /**
     * Has no lock of its own; its only caller, loadFromCache, holds the BookSyncManager lock.
     */
    private void startLoader(BookFileItem taskFile) {
        if (canStartLoad(request, taskFile)) {
            stopLoader();
            loader = new DownloadThread(request, config, taskFile, pageStates, history, pageIndex);
            loader.start();
        }
    }

    private boolean canStartLoad(Book2 targetBook, BookFileItem taskFile) {
        synchronized (BookSyncManager.getInstance()) {
            // Restarting is skipped only when the current loader is playable, uncancelled and
            // already working on the same book and item.
            if (loader != null && loader.isPlayable() && loader.isSameTask(targetBook, taskFile) && !loader.cancelled) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reports the failure through DownloadController and EventBus. It then refreshes the page when
     * the network is available and syncs downloads when it is not. Both type branches make the
     * same refresh call. Any exception, including one from a null request, is printed and
     * swallowed.
     */
    public void notifyLoadStart(BookshelfAccessor bookshelf, ViewerAccessor viewer) {
        synchronized (BookSyncManager.getInstance()) {
            try {
                DownloadController.notifyDownloadError(request.bookId);
                EventBus.getDefault().post(new DownloadConfig());
                EventBus.getDefault().post(new LoadEvent(true, request.bookId));

                if (ApiClient.isNetworkAvailable()) {
                    if (StatusChecks.isZeroOrOne(request.type)) {
                        BookSyncManager.getInstance().refreshBookPage(bookshelf, viewer, request.bookId, request.pageNo);
                    } else if (StatusChecks.isType4(request.type) || StatusChecks.isType13(request.type) || StatusChecks.isType10(request.type)) {
                        BookSyncManager.getInstance().refreshBookPage(bookshelf, viewer, request.bookId, request.pageNo);
                    }
                } else {
                    DownloadController.syncDownloads(viewer, true);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void finishLoad(BookshelfAccessor bookshelf, ViewerAccessor viewer) {
        synchronized (BookSyncManager.getInstance()) {
            // switchBookState runs before resetState so that it still receives the current
            // request.
            BookSyncManager.getInstance().switchBookState(bookshelf, viewer, request);

            resetState();
        }
    }

    private void loadIfRunning(BookshelfAccessor bookshelf, ViewerAccessor viewer) {
        // Reads loader without its own lock, relying on callers that already hold the
        // BookSyncManager lock.
        if (loader != null && loader.isPlayable()) {
            loadIfIdle(bookshelf, viewer);
        }
    }
}
