/*
 * Keeps two process-wide in-memory lists of Book2 download entries: a downloading list and a
 * completed list that acts as a holding area. Every method locks on the BookSyncManager instance,
 * the same monitor PlaybackQueue uses, so both queues change under one lock. Nested calls such as
 * commitCompleted into addDownloading rely on Java monitors being reentrant. flushDownloading
 * copies entries into the completed list, and commitCompleted later moves them back into
 * downloading. Status changes go through DownloadController.
 */
package com.bravano.vvportal.download.queue;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;

public class DownloadQueue {
    /**
     * Volatile so the double-checked locking in getInstance hands every thread a fully built
     * instance.
     */
    private static volatile DownloadQueue instance;

    public static DownloadQueue getInstance() {
        if (instance == null) {
            synchronized (DownloadQueue.class) {
                if (instance == null) {
                    instance = new DownloadQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Entries in queue order: user-started entries go to the tail and the rest to the head, so the
     * tail is the most recent user request.
     */
    private ArrayList<Book2> downloadingList = new ArrayList<>();

    /**
     * Holding area filled by addCompleted and flushDownloading and emptied by commitCompleted.
     */
    private ArrayList<Book2> completedList = new ArrayList<>();

    private DownloadQueue() {

    }

    /**
     * Compares only bookId with the tail entry; an empty list gives false.
     */
    public boolean isLastDownloading(Book2 item) {
        synchronized (BookSyncManager.getInstance()) {
            int index = downloadingList.size() - 1;
            if (index >= 0) {
                return downloadingList.get(index).bookId == item.bookId;
            }
            return false;
        }
    }

    /**
     * Removes an equal entry first, using Book2.equals through ArrayList.contains, so an item is
     * listed at most once. Example: [A,B] plus C from the user gives [A,B,C]; adding D not from
     * the user then gives [D,A,B,C], and the tail stays C.
     */
    public void addDownloading(Book2 host, boolean fromUser) {
        synchronized (BookSyncManager.getInstance()) {
            if (downloadingList.contains(host)) {
                downloadingList.remove(host);
            }
            if (fromUser) {
                downloadingList.add(host);
            } else {
                downloadingList.add(0, host);
            }
        }
    }

    /**
     * Uses the same de-duplication as addDownloading, but the entry always goes to the tail.
     */
    public void addCompleted(Book2 host) {
        synchronized (BookSyncManager.getInstance()) {
            if (completedList.contains(host)) {
                completedList.remove(host);
            }
            completedList.add(host);
        }
    }

    public boolean containsDownloadingId(int bookId) {
        synchronized (BookSyncManager.getInstance()) {
            for (Book2 d : downloadingList) {
                if (d.bookId == bookId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * When StatusChecks.isStateOne holds for the key, a downloading entry matches if it has the
     * owner's bookId. Otherwise key.owner must be a Series, and it matches when its string bookIds
     * list holds a downloading entry's id. An empty downloading list gives false.
     */
    public boolean matchesResourceRequest(ItemKey key) {
        synchronized (BookSyncManager.getInstance()) {
            for (Book2 d : downloadingList) {
                if (StatusChecks.isStateOne(key)) {
                    if (d.bookId == key.owner.bookId) {
                        return true;
                    }
                } else {
                    Series s = (Series) key.owner;
                    if (s.bookIds.contains(String.valueOf(d.bookId))) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    public boolean isDownloading(Book2 host) {
        synchronized (BookSyncManager.getInstance()) {
            return this.downloadingList.contains(host);
        }
    }

    /**
     * Series stores book ids as strings, so each bookId is converted with String.valueOf before
     * the lookup. An empty id list gives false without scanning.
     */
    public boolean containsAnyInSelection(Series s) {
        synchronized (BookSyncManager.getInstance()) {
            ArrayList<String> bookIdList = s.bookIds;
            if (!bookIdList.isEmpty()) {
                for (Book2 host : downloadingList) {
                    if (bookIdList.contains(String.valueOf(host.bookId))) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    public Book2 getLastDownloading() {
        synchronized (BookSyncManager.getInstance()) {
            int index = downloadingList.size() - 1;
            return index >= 0 ? downloadingList.get(index) : null;
        }
    }

    public Book2 findCompleted(int bookId) {
        synchronized (BookSyncManager.getInstance()) {
            Book2 host = null;
            int size = completedList.size();
            for (int i = 0; i < size; i++) {
                if (completedList.get(i).bookId == bookId) {
                    host = completedList.get(i);
                    break;
                }
            }
            return host;
        }
    }

    public Book2 findDownloading(int bookId) {
        synchronized (BookSyncManager.getInstance()) {
            Book2 host = null;
            int size = downloadingList.size();
            for (int i = 0; i < size; i++) {
                if (downloadingList.get(i).bookId == bookId) {
                    host = downloadingList.get(i);
                    break;
                }
            }
            return host;
        }
    }

    /**
     * Removes only the first match and returns it, or null. The break matters because removal
     * shifts later indices and size was read before the loop.
     */
    public Book2 removeDownloading(int bookId) {
        synchronized (BookSyncManager.getInstance()) {
            Book2 item = null;
            int size = downloadingList.size();
            for (int i = 0; i < size; i++) {
                if (downloadingList.get(i).bookId == bookId) {
                    item = downloadingList.remove(i);
                    break;
                }
            }
            return item;
        }
    }

    public void removeCompleted(int bookId) {
        synchronized (BookSyncManager.getInstance()) {
            int size = completedList.size();
            for (int i = 0; i < size; i++) {
                if (completedList.get(i).bookId == bookId) {
                    completedList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Moves every completed entry back into the downloading list and then clears the completed
     * list. Nothing happens when the completed list is empty.
     */
    public void commitCompleted(ViewerAccessor viewerAccessor) {
        synchronized (BookSyncManager.getInstance()) {
            int completedCount = completedList.size();
            if (completedCount > 0) {
                int downloadingCount = downloadingList.size();
                // True when any downloading entry is selected; in that case completed entries have
                // their selected flags cleared during the merge pass below.
                boolean keepAllFalse = false;
                for (int j = 0; j < downloadingCount; j++) {
                    Book2 item = downloadingList.get(j);
                    if (item.selected) {
                        keepAllFalse = true;
                        break;
                    }
                }

                // When a completed entry's bookId matches a downloading one, offline becomes the
                // OR of both flags and selected is copied from the downloading entry.
                for (int j = 0; j < downloadingCount; j++) {
                    Book2 item = downloadingList.get(j);
                    for (int k = 0; k < completedCount; k++) {
                        Book2 temp = completedList.get(k);
                        if (keepAllFalse) {
                            temp.selected = false;
                        }
                        if (item.bookId == temp.bookId) {
                            temp.offline = item.offline | temp.offline;
                            temp.selected = item.selected;
                        }
                    }
                }

                // Each entry is marked downloading and re-queued, with selected entries going to
                // the tail and others to the head. addDownloading drops any equal entry already
                // queued, and the entry is then marked waiting with its pdfStatus.
                for (int i = 0; i < completedCount; i++) {
                    Book2 item = completedList.get(i);
                    try {
                        DownloadController.markDownloading(viewerAccessor, item);
                        if (item.selected) {
                            addDownloading(item, true);
                        } else {
                            addDownloading(item, false);
                        }
                        DownloadController.markDownloadWaiting(viewerAccessor, item.pdfStatus, item.bookId, item.memberId);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                // Runs after the loop, so entries whose commit failed are cleared as well.
                clearCompleted();
            }
        }
    }

    public void clearDownloading() {
        synchronized (BookSyncManager.getInstance()) {
            downloadingList.clear();
        }
    }

    public void clearCompleted() {
        synchronized (BookSyncManager.getInstance()) {
            completedList.clear();
        }
    }

    /**
     * Calls DownloadController.stopDownload for every queued entry and leaves both lists
     * unchanged.
     */
    public void persistDownloading(ViewerAccessor viewerAccessor) {
        synchronized (BookSyncManager.getInstance()) {
            for (Book2 item : downloadingList) {
                DownloadController.stopDownload(viewerAccessor, item.bookId, item.memberId);
            }
        }
    }

    /**
     * Works like persistDownloading but also copies each entry into the completed list, which the
     * loop does not iterate. Entries stay in downloading until commitCompleted re-adds them, and
     * addDownloading then replaces the equal entry.
     */
    public void flushDownloading(ViewerAccessor viewerAccessor) {
        synchronized (BookSyncManager.getInstance()) {
            for (Book2 item : downloadingList) {
                DownloadController.stopDownload(viewerAccessor, item.bookId, item.memberId);
                addCompleted(item);
            }
        }
    }

    /**
     * Sets selected on exactly those downloading entries whose bookId matches and clears it on all
     * others.
     */
    public void selectSingle(Book2 item) {
        synchronized (BookSyncManager.getInstance()) {
            for (Book2 myDownload : downloadingList) {
                myDownload.selected = myDownload.bookId == item.bookId;
            }
        }
    }

    /**
     * Acts only when item is selected. Entries with the same bookId take item's data through
     * mergeFrom, and all other entries are deselected.
     */
    public void updateSelected(Book2 item) {
        synchronized (BookSyncManager.getInstance()) {
            if (item.selected) {
                for (Book2 myDownload : downloadingList) {
                    if (myDownload.bookId == item.bookId) {
                        myDownload.mergeFrom(item);
                    } else {
                        myDownload.selected = false;
                    }
                }
            }
        }
    }
}
