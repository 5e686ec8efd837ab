/*
 * Drives a bookshelf RecyclerView whose row 0 is a header showing the course list and whose later
 * rows each show one shelf item, so row p shows items[p-1]. Adapter positions are learned while
 * rows are bound: book rows go through the base class, and series rows go into a local map.
 * Download events (done, progress, downloading, waiting, paused) update the matching book row on
 * the caller's thread, and a background pass recalculates free series that contain that book. That
 * pass reports changed series through messageHandler. Replacing data merges the old list against
 * the new one in the background, and removing an item queues database and media cleanup on the
 * application executor.
 */
package com.bravano.vvportal.shelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.download.queue.DownloadQueue;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.launch.BookshelfWorker;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.recyclerview.viewholder.BookHolder;
import com.bravano.vvportal.recyclerview.viewholder.HeaderHolder;
import com.bravano.vvportal.shelf.adapter.base.BaseShelfAdapter;
import com.bravano.vvportal.util.BookSetViewUtil;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;

public class BookShelfAdapter extends BaseShelfAdapter {
    /**
     * Receives what 0 with the series adapter position as obj whenever a background series
     * recalculation changes that row's status or progress.
     */
    private final Handler messageHandler;
    private HeaderHolder.Listener headerListener;
    /**
     * Shelf rows after the header; index i is adapter position i + 1.
     */
    private ArrayList<ItemKey> items;
    /**
     * Header content; removeAndGetCourses returns this same list, not a copy.
     */
    private ArrayList<Book2> courses;
    /**
     * Null until the header row is first bound, so setHeaderBitmap does nothing before then.
     */
    private HeaderHolder headerHolder;
    /**
     * Maps a series goodsId to the adapter position it was last bound at; SparseIntArray.get
     * returns 0 for unknown ids, and callers read 0 as not found because 0 is the header.
     */
    private SparseIntArray positionsByBookId;

    public BookShelfAdapter(
            Context context,
            Handler bookHandler,
            Handler messageHandler,
            BookHolder.Listener listener,
            HeaderHolder.Listener headerListener) {
        super(context, bookHandler, listener);
        this.headerListener = headerListener;
        this.messageHandler = messageHandler;
        positionsByBookId = new SparseIntArray();
        items = new ArrayList<>();
        courses = new ArrayList<>();
    }

    // Marks the remote item as pending when its charge type changed and it now needs purchase.
    private void syncItem(ItemKey current, ItemKey other) {
        // A non-type-one item counts as 3 here, so a type-one book whose totalPages is 3 and a
        // series look the same and are never synced against each other.
        int currentTotalPages = StatusChecks.isTypeOne(other.typeId) ? ((Book2)other.owner).totalPages : 3;
        int existingTotalPages = StatusChecks.isTypeOne(current.typeId) ? ((Book2)current.owner).totalPages : 3;
        // Example: existing book with 5 pages and remote with 3 that is not free, so the item is
        // marked pending; remote with 2 only when the logged-in member has type 2; any other
        // remote value leaves it alone.
        if (currentTotalPages != existingTotalPages) {
            if (currentTotalPages == 3) {
                if (other.owner.free) {
                    return;
                }
            } else if (currentTotalPages == 2) {
                Member member = VVPApplication.instance.member;
                if (member == null || member.type != 2) {
                    return;
                }
            } else {
                return;
            }

            markPending(other);
        }
    }

    private void removeItemsByIds(ArrayList<String> bookIds) {
        // Matches are collected first and removed afterwards, because removeItem changes items and
        // would break the for-each iteration over it.
        ArrayList<ItemKey> matchedItems = new ArrayList<>();
        for (ItemKey item : items) {
            if (StatusChecks.isTypeOne(item.typeId)
                && bookIds
                .contains(String.valueOf(item.owner.goodsId))) {
                matchedItems.add(item);
            }
        }

        DatabaseTasks.saveItems(matchedItems);
        for (ItemKey item : matchedItems) {
            removeItem(item);
        }
    }

    private void mergeItems(ArrayList<ItemKey> remoteItems, ArrayList<ItemKey> existingItems) {
        if (remoteItems != null && !remoteItems.isEmpty()) {
            // Starts as a copy of the old list; every old item that has a remote twin is dropped,
            // so only old items missing from the new list reach saveTaskInBackground.
            ArrayList<ItemKey> mergedItems = new ArrayList<>(existingItems);
            ItemKey existing;
            // Pairs match on both typeId and goodsId, so a book and a series sharing a goodsId are
            // not confused; break stops at the first remote twin.
            for (int i = 0; i < existingItems.size(); i++) {
                existing = existingItems.get(i);
                for (ItemKey remote : remoteItems) {
                    if (remote.typeId == existing.typeId
                        && remote.owner.goodsId == existing.owner.goodsId) {
                        syncItem(existing, remote);
                        mergedItems.remove(existing);
                        break;
                    }
                }
            }

            for (ItemKey mergedItem : mergedItems) {
                DownloadController.saveTaskInBackground(mergedItem);
            }
        }
    }

    private void markPending(ItemKey item) {
        // Status 3 is left untouched; any other status becomes 2 and is saved.
        if (item.owner.status != 3) {
            item.owner.status = 2;
            DownloadController.saveTaskInBackground(item);
        }
    }

    private void persistItem(ItemKey item) {
        VVPApplication.instance.executor.execute(new ShelfWriteTask(item));
    }

    /**
     * The write task is queued before the item leaves the list; it holds its own reference, so the
     * removal does not affect it.
     */
    private void removeItem(ItemKey item) {
        persistItem(item);
        items.remove(item);
        if (StatusChecks.isTypeOne(item.typeId)) {
            removeBookFromShelf(item.owner.goodsId);
            BroadcastHelper.sendBookDelCollSuccess(item.owner.goodsId);
        } else {
            // Series keep positions in the local map, while books are dropped through the base
            // class.
            positionsByBookId.delete(item.owner.goodsId);
            BroadcastHelper.sendSeriesDelCollSuccess(item.owner.goodsId);
        }
    }

    private int findPosition(int id, int typeId) {
        // Returns -1 for a type that is neither, and callers only act on positions above 0.
        return StatusChecks.isTypeOne(typeId) ? indexOfBookId(id) : (StatusChecks
            .isType2(typeId) ? getPosition(id) : -1);
    }

    private ArrayList<Book2> persistAndGetCourses(ItemKey item) {
        // Any typeId other than 1 is treated as a Series, and its member books are removed from
        // the shelf as well.
        if (item.typeId != 1) {
            ArrayList<String> bookIds = ((Series)item.owner).bookIds;
            if (!bookIds.isEmpty()) {
                removeItemsByIds(bookIds);
            }
        }

        BroadcastHelper.sendRecRefreshData();
        DatabaseTasks.removeItem(item);
        return courses;
    }

    private void updateLocalState(int goodsId, int state) {
        // Runs on the executor, so the shelf rows themselves are not refreshed here; changes reach
        // the UI only through messageHandler.
        VVPApplication.instance.executor.execute(() -> {
            try {
                for (int i = 0; i < items.size(); i++) {
                    ItemKey item = (ItemKey)items.get(i);
                    if (StatusChecks.isType2(item.typeId) && item.owner.free) {
                        Series series = (Series)item.owner;
                        if (series.bookIds.contains(String.valueOf(goodsId))) {
                            int[] positions = BookSetViewUtil
                                .getBookSetPositions(series, goodsId, state, item.owner.status);
                            // A null result means the series state needs no change.
                            if (positions != null) {
                                int oldStatus = item.owner.status;
                                int oldProgress = item.owner.progress;
                                item.owner.status = positions[0];
                                item.owner.progress = positions[1];
                                int seriesPosition = getPosition(item.owner.goodsId);
                                // Requires a bound position above 0 and a real change; for
                                // example, a series going from status 1 with progress 40 to status
                                // 3 with progress 100 sends one message.
                                if (seriesPosition > 0 && (oldStatus != positions[0] || oldProgress != positions[1])) {
                                    if (messageHandler != null) {
                                        Message itemChanged = messageHandler
                                            .obtainMessage(0, seriesPosition);
                                        messageHandler.sendMessage(itemChanged);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    // Adapter position 0 is the header, so items start at position 1.
    private ItemKey getItem(int position) {
        position -= 1;
        // Returns null past the end; for example, with 3 items, position 4 maps to index 3 and
        // yields null.
        return position < items.size() ? (ItemKey)items.get(position) : null;
    }

    private int getPosition(int bookId) {
        return positionsByBookId.get(bookId);
    }

    @Override
    public void clearNewFlag(int position) {
        ItemKey item = getItem(position);
        if (item != null) {
            // Only the flag changes; the row is not redrawn until it is bound again.
            item.active = false;
        }

    }

    public void refreshItem(int id, int typeId, PeriodGoods periodGoods) {
        int position = findPosition(id, typeId);
        // Redraws the row only if it was bound before and its item is still present.
        if (position > 0) {
            ItemKey item = getItem(position);
            if (item != null) {
                notifyItemChanged(position);
            }
        }

    }

    public void setHeaderBitmap(Bitmap bitmap, boolean isSignUp) {
        if (headerHolder != null) {
            headerHolder.setBitmap(bitmap, isSignUp);
        }

    }

    public synchronized void setData(ArrayList<ItemKey> itemList, ArrayList<Book2> headerItems) {
        if (headerItems != null) {
            courses.clear();
            courses.addAll(headerItems);
        }
        if (itemList != null) {
            if (!itemList.isEmpty()) {
                // The snapshot is taken before items is cleared below, so the background merge
                // compares against the old contents.
                ArrayList<ItemKey> existingItems = new ArrayList<>(items);
                VVPApplication.instance.executor.execute(() -> {
                    try {
                        mergeItems(itemList, existingItems);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
            }

            resetState();
            items.clear();
            positionsByBookId.clear();
            items.addAll(itemList);
        }

        notifyDataSetChanged();
    }

    public synchronized ArrayList<Book2> removeAndGetCourses(int id, int typeId) {
        ArrayList<Book2> headerItems = null;
        int position = findPosition(id, typeId);
        // Returns null when the item is not on the shelf.
        if (position > 0) {
            ItemKey item = getItem(position);
            if (item != null) {
                // The row is removed before its series books are pruned, and the whole list is
                // redrawn because later positions shift up by one.
                removeItem(item);
                headerItems = persistAndGetCourses(item);
            }
        }

        notifyDataSetChanged();
        return headerItems;
    }

    public void markDone(int goodsId) {
        // Free series containing this book are recalculated with state 3, then the book's own row
        // is set to status 3.
        updateLocalState(goodsId, 3);
        int position = indexOfBookId(goodsId);
        if (position > 0) {
            ItemKey item = getItem(position);
            // The goodsId check skips a stale position that now holds a different item.
            if (item != null && item.owner.goodsId == goodsId) {
                item.owner.status = 3;
                notifyItemChanged(position);
            }
        }

    }

    public void setProgress(int goodsId, int progress) {
        // Updates the row only when BookshelfWorker reports the item as visible; status is forced
        // to 1 together with the new progress.
        updateLocalState(goodsId, 0);
        int position = indexOfBookId(goodsId);
        if (position > 0) {
            ItemKey item = getItem(position);
            if (item != null && item.owner.goodsId == goodsId && BookshelfWorker
                .isVisible(item)) {
                item.owner.progress = progress;
                if (item.owner.status != 1) {
                    item.owner.status = 1;
                }

                notifyItemChanged(position);
            }
        }

    }

    public void markDownloading(int goodsId) {
        updateLocalState(goodsId, 1);
        int position = indexOfBookId(goodsId);
        if (position > 0) {
            ItemKey item = getItem(position);
            if (item != null && item.owner.goodsId == goodsId) {
                // A progress of 0 is raised to 3 before the status becomes 1.
                if (item.owner.progress == 0) {
                    item.owner.progress = 3;
                }

                item.owner.status = 1;
            }

            // Placed outside the id check, so the row at that position is redrawn even when its
            // item does not match.
            notifyItemChanged(position);
        }

    }

    public void clearAll() {
        // Unlike setData, this also empties the header courses.
        resetState();
        items.clear();
        courses.clear();
        positionsByBookId.clear();
        notifyDataSetChanged();
    }

    public void markWaiting(int goodsId) {
        // Passes state 2 both to the series recalculation and to the book row.
        updateLocalState(goodsId, 2);
        int position = indexOfBookId(goodsId);
        if (position > 0) {
            ItemKey item = getItem(position);
            if (item != null && item.owner.goodsId == goodsId) {
                item.owner.status = 2;
                notifyItemChanged(position);
            }
        }

    }

    public ArrayList<ItemKey> getItems() {
        // Returns the live list, so changes made by callers affect the adapter directly.
        return items;
    }

    public void markPaused(int goodsId) {
        updateLocalState(goodsId, 4);
        int position = indexOfBookId(goodsId);
        if (position > 0) {
            ItemKey item = getItem(position);
            if (item != null && item.owner.goodsId == goodsId) {
                // As in markDownloading, a progress of 0 becomes 3, here alongside status 4.
                if (item.owner.progress == 0) {
                    item.owner.progress = 3;
                }

                item.owner.status = 4;
                notifyItemChanged(position);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; for example, 4 items give 5 rows.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a shelf item, matching onCreateViewHolder.
        return position == 0 ? 0 : 1;
    }

    public void resetCourseFlag(int bookId) {
        // Looks the id up as type 2, which goes through the series position map.
        int position = findPosition(bookId, 2);
        if (position > 0) {
            ItemKey item = getItem(position);
            if (item != null) {
                ((Series)item.owner).addBookCount = 0;
                notifyItemChanged(position);
            }
        }

        // The database flag is cleared even when no row for the id is currently shown.
        DatabaseTasks.clearById(bookId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder h = (HeaderHolder)holder;
            h.bind(courses);
            headerHolder = h;
        } else if (holder instanceof BookHolder) {
            ItemKey item = (ItemKey)items.get(position - 1);
            if (StatusChecks.isTypeOne(item.typeId)) {
                // Positions are recorded only when a row is bound, so lookups for rows never bound
                // yet find nothing.
                registerPosition(item.owner.goodsId, position);
            } else {
                positionsByBookId.put(item.owner.goodsId, position);
            }

            BookHolder bookHolder = (BookHolder)holder;
            bookHolder.bind(item, position, 2);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // inflater, handler, imageLoader, readCounter and priceFormatter are fields of
            // BaseShelfAdapter.
            View view = inflater.inflate(R.layout.holder_book_shelf_header, parent, false);
            HeaderHolder holder = new HeaderHolder(view, this);
            holder.setListener(headerListener);
            return holder;
        } else {
            View view = inflater.inflate(R.layout.holder_book_shelf_book_item, parent, false);
            BookHolder holder = new BookHolder(view, this, context, handler, imageLoader,
                readCounter, priceFormatter);
            holder.setListener(listener);
            return holder;
        }
    }

    /**
     * Runs on the executor and performs the persistent cleanup for one removed shelf item.
     */
    private class ShelfWriteTask implements Runnable {
        private ItemKey item;

        public ShelfWriteTask(ItemKey item) {
            this.item = item;
        }

        @Override
        public void run() {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                // This is read before removeBook runs, and the result is passed to removeBook.
                boolean removePlayList = DownloadQueue.getInstance().matchesResourceRequest(item);
                DownloadController.saveTaskInBackground(item);
                BookOpener.getInstance().releaseMultimedia(item);
                BookOpener.getInstance().deleteBookRecords(accessor, item);
                BookOpener.getInstance().removeBook(item, removePlayList);
                BroadcastHelper.sendAddCollToBookshelf();
            } finally {
                // Runs in finally, so the database manager is released even when a cleanup step
                // throws.
                ViewerDbManager.getInstance().release();
            }
        }
    }
}
