/*
 * Shows a shelf of Book2 entries as book rows and redraws single rows as download state changes.
 * The constructor wraps every Book2 in an ItemKey, and rows read the book back from ItemKey.owner.
 * Each status method takes a goods id and resolves it to a row with indexOfBookId. It then changes
 * status or progress on that Book2 in place and calls notifyItemChanged, so only that row is
 * redrawn. Binding registers each row's goodsId with registerPosition before handing the ItemKey
 * to BookHolder.
 */
package com.bravano.vvportal.shelf.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.launch.BookshelfWorker;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.recyclerview.viewholder.BookHolder;
import com.bravano.vvportal.shelf.adapter.base.BaseShelfAdapter;

import java.util.ArrayList;

/**
 * Holds one ItemKey per book, in constructor order, and positions in this list are the adapter
 * positions.
 */
public class BookShelfCourseAdapter extends BaseShelfAdapter {  private ArrayList<ItemKey> items = new ArrayList<>();

    public BookShelfCourseAdapter(Context context, Handler bookHandler, ArrayList<Book2> itemList, BookHolder.Listener listener) {
        super(context, bookHandler, listener);

        for (Book2 book : itemList) {
            this.items.add(new ItemKey(1, -1L, -1, book, false));
        }

    }

    @Override
    public void clearNewFlag(int position) {
        // A position past the end yields null, so the call does nothing instead of throwing.
        ItemKey item = position < items.size() ? items.get(position) : null;
        if (item != null) {
            item.active = false;
        }
    }

    public void refreshItem(int position, PeriodGoods periodGoods) {
        if (position >= 0) {
            Book2 item = getItem(position);
            if (item != null) {
                notifyItemChanged(position);
            }
        }
    }

    public void setProgress(int id, int progress) {
        int position = indexOfBookId(id);
        if (position >= 0) {
            Book2 item = getItem(position);
            // The goodsId recheck skips the update when the resolved position now holds a
            // different book, and progress is applied only to books that BookshelfWorker.isVisible
            // accepts.
            if (item != null && item.goodsId == id && BookshelfWorker
                .isVisible(item)) {
                item.progress = progress;
                if (item.status != 1) {
                    item.status = 1;
                }

                notifyItemChanged(position);
            }
        }

    }

    public void markDone(int id) {
        int position = indexOfBookId(id);
        if (position >= 0) {
            Book2 item = getItem(position);
            if (item != null && item.goodsId == id) {
                item.status = 3;
                notifyItemChanged(position);
            }
        }

    }

    public void markDownloading(int id) {
        int position = indexOfBookId(id);
        if (position >= 0) {
            Book2 item = getItem(position);
            if (item != null && item.goodsId == id) {
                // A progress of 0 is replaced by 3, and any other progress is kept as it is.
                if (item.progress == 0) {
                    item.progress = 3;
                }

                item.status = 1;
                notifyItemChanged(position);
            }
        }

    }

    public void markWaiting(int id) {
        int position = indexOfBookId(id);
        if (position >= 0) {
            Book2 item = getItem(position);
            if (item != null && item.goodsId == id) {
                item.status = 2;
                notifyItemChanged(position);
            }
        }

    }

    public void markPaused(int id) {
        int position = indexOfBookId(id);
        if (position >= 0) {
            Book2 item = getItem(position);
            if (item != null && item.goodsId == id) {
                if (item.progress == 0) {
                    item.progress = 3;
                }

                item.status = 4;
                notifyItemChanged(position);
            }
        }

    }

    public Book2 getItem(int position) {
        // Returns null for positions at or past the end; the cast of owner to Book2 holds for
        // every entry the constructor creates.
        return position < items.size() ? (Book2) items.get(position).owner : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemKey item = (ItemKey) items.get(position);
        // The goodsId is registered with this position before the holder is bound. The cast to
        // BookHolder holds because onCreateViewHolder builds a BookHolder for every view type.
        registerPosition(((Book2) item.owner).goodsId, position);
        BookHolder bookHolder = (BookHolder) holder;
        bookHolder.bind(item, position, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_book_shelf_book_item, parent, false);
        BookHolder holder = new BookHolder(view, this, context, handler, imageLoader, readCounter, priceFormatter);
        holder.setListener(listener);
        return holder;
    }
}
