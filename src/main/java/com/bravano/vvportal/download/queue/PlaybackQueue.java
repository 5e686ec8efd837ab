/*
 * Holds process-wide playback candidate lists of BookFileItem. resolvePlayable picks the head of
 * one list by the book's type and reports which tier it came from. deferPending snapshots the
 * secondary and fallback lists, and restoreDeferred puts them back after emptying the live lists.
 * All methods lock on the BookSyncManager instance shared with DownloadQueue, and nested calls
 * inside resolvePlayable and resetAll work because Java monitors are reentrant.
 */
package com.bravano.vvportal.download.queue;

import android.util.Pair;

import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;

// 主列表、次列表、兜底列表，以及次列表与兜底列表的暂存副本
public class PlaybackQueue {
    /**
     * Volatile so the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile PlaybackQueue instance;

    public static PlaybackQueue getInstance() {
        if (instance == null) {
            synchronized (PlaybackQueue.class) {
                if (instance == null) {
                    instance = new PlaybackQueue();
                }
            }
        }
        return instance;
    }

    private ArrayList<BookFileItem> primaryList = new ArrayList<>();
    private ArrayList<BookFileItem> secondaryList = new ArrayList<>();
    private ArrayList<BookFileItem> fallbackList = new ArrayList<>();
    private ArrayList<BookFileItem> deferredSecondary = new ArrayList<>();
    private ArrayList<BookFileItem> deferredFallback = new ArrayList<>();

    private PlaybackQueue() {

    }

    public void clearPending() {
        synchronized (BookSyncManager.getInstance()) {
            this.secondaryList.clear();
            this.fallbackList.clear();
            deferredSecondary.clear();
            deferredFallback.clear();
        }
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it change the queue.
     */
    public ArrayList<BookFileItem> getSecondaryList() {
        synchronized (BookSyncManager.getInstance()) {
            return this.secondaryList;
        }
    }

    public void addCandidates(ArrayList<BookFileItem> list) {
        synchronized (BookSyncManager.getInstance()) {
            this.secondaryList.addAll(list);
        }
    }

    public BookFileItem getSecondaryHead() {
        synchronized (BookSyncManager.getInstance()) {
            if (!secondaryList.isEmpty()) {
                return secondaryList.get(0);
            }
            return null;
        }
    }

    public void clearSecondary() {
        synchronized (BookSyncManager.getInstance()) {
            this.secondaryList.clear();
        }
    }

    public ArrayList<BookFileItem> getFallbackList() {
        synchronized (BookSyncManager.getInstance()) {
            return this.fallbackList;
        }
    }

    /**
     * Stores the caller's list itself, so the caller and the queue share one list from then on.
     */
    public void setFallbackList(ArrayList<BookFileItem> list) {
        synchronized (BookSyncManager.getInstance()) {
            this.fallbackList = list;
        }
    }

    public BookFileItem getFallbackHead() {
        synchronized (BookSyncManager.getInstance()) {
            if (!fallbackList.isEmpty()) {
                return fallbackList.get(0);
            }
            return null;
        }
    }

    public void clearFallback() {
        synchronized (BookSyncManager.getInstance()) {
            this.fallbackList.clear();
        }
    }

    public ArrayList<BookFileItem> getPrimaryList() {
        synchronized (BookSyncManager.getInstance()) {
            return this.primaryList;
        }
    }

    public BookFileItem getPrimaryHead() {
        synchronized (BookSyncManager.getInstance()) {
            if (!primaryList.isEmpty()) {
                return primaryList.get(0);
            }
            return null;
        }
    }

    public void setPrimaryList(ArrayList<BookFileItem> list) {
        synchronized (BookSyncManager.getInstance()) {
            this.primaryList = list;
        }
    }

    // level：0 主列表，1 次列表，2 兜底列表
    public Pair<BookFileItem, Integer> resolvePlayable(Book2 item) {
        // Returns null only for a null item. Otherwise the Pair's item may be null when the chosen
        // list is empty.
        synchronized (BookSyncManager.getInstance()) {
            if (item == null) {
                return null;
            }
            int level = 0;
            BookFileItem book = null;

            // For types passing isZeroOrType12, the primary head is used when its type is -1, 11,
            // 15 or 1. Otherwise the secondary head (level 1) is tried, then the fallback head
            // (level 2). If both are empty, the primary head stays at level 0 even when it is null
            // or of another type.
            if (StatusChecks.isZeroOrType12(item.type)) {
                book = getPrimaryHead();
                if (book == null || book.type != -1 && book.type != 11 && book.type != 15 && book.type != 1) {
                    if (!isSecondaryEmpty()) {
                        book = getSecondaryHead();
                        level = 1;
                    } else if (!isFallbackEmpty()) {
                        book = getFallbackHead();
                        level = 2;
                    }
                }
            } else if (StatusChecks.isType1(item.type)) {
                book = getPrimaryHead();
                level = 0;
            } else if (!isFallbackEmpty()) {
                book = getFallbackHead();
                level = 2;
            } else {
                book = getPrimaryHead();
                level = 0;
            }

            return new Pair<>(book, level);
        }
    }

    /**
     * Removes the first equal item, and only from the primary list.
     */
    public void removeItem(BookFileItem item) {
        synchronized (BookSyncManager.getInstance()) {
            this.primaryList.remove(item);
        }
    }

    /**
     * Leaves the deferred copies intact, unlike clearPending and resetAll.
     */
    public void clearAll() {
        synchronized (BookSyncManager.getInstance()) {
            this.primaryList.clear();
            this.secondaryList.clear();
            this.fallbackList.clear();
        }
    }

    public void clearDeferred() {
        synchronized (BookSyncManager.getInstance()) {
            deferredSecondary.clear();
            deferredFallback.clear();
        }
    }

    /**
     * Takes a snapshot only when secondary or fallback holds something; when both are empty, the
     * earlier snapshot is kept. Example: secondary [a] and fallback [] give deferredSecondary [a]
     * and deferredFallback [].
     */
    public void deferPending() {
        synchronized (BookSyncManager.getInstance()) {
            if (!secondaryList.isEmpty() || !fallbackList.isEmpty()) {
                clearDeferred();
                if (!secondaryList.isEmpty()) {
                    deferredSecondary.addAll(secondaryList);
                }
                if (!fallbackList.isEmpty()) {
                    deferredFallback.addAll(fallbackList);
                }
            }
        }
    }

    /**
     * Empties all three live lists, primary included, then moves the snapshots into secondary and
     * fallback. Primary is not refilled here, and the snapshots end up empty.
     */
    public void restoreDeferred() {
        synchronized (BookSyncManager.getInstance()) {
            primaryList.clear();
            secondaryList.clear();
            fallbackList.clear();
            if (!deferredSecondary.isEmpty()) {
                secondaryList.addAll(deferredSecondary);
                deferredSecondary.clear();
            }
            if (!deferredFallback.isEmpty()) {
                fallbackList.addAll(deferredFallback);
                deferredFallback.clear();
            }
        }
    }

    /**
     * clearPending empties secondary, fallback and both snapshots, and primary is cleared here as
     * well.
     */
    public void resetAll() {
        synchronized (BookSyncManager.getInstance()) {
            clearPending();
            primaryList.clear();
        }
    }

    /**
     * True when secondary or fallback still has items, whatever primary holds.
     */
    public boolean needsRefill() {
        synchronized (BookSyncManager.getInstance()) {
            return !isSecondaryEmpty() || !isFallbackEmpty();
        }
    }

    public boolean isFallbackEmpty() {
        synchronized (BookSyncManager.getInstance()) {
            return fallbackList.isEmpty();
        }
    }

    public boolean isSecondaryEmpty() {
        synchronized (BookSyncManager.getInstance()) {
            return secondaryList.isEmpty();
        }
    }
}
