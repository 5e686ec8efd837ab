package com.bravano.vvportal.shelf.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.recyclerview.viewholder.BookHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;

// Common part of the shelf lists: the row inflater and formatters, and the adapter position of each book id.
public abstract class BaseShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final Handler handler;
    protected final BookHolder.Listener listener;
    protected final ImageLoader imageLoader;
    protected final NumberFormat readCounter;
    protected final DecimalFormat priceFormatter;
    private final SparseIntArray positionsByBook = new SparseIntArray();

    protected BaseShelfAdapter(Context context, Handler handler, BookHolder.Listener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.listener = listener;
        this.imageLoader = ImageLoader.with(context);
        this.readCounter = NumberFormat.getIntegerInstance();
        this.priceFormatter = new DecimalFormat("0.00");
    }

    // Drops the "new" mark of the row at this adapter position.
    public abstract void clearNewFlag(int position);

    protected void registerPosition(int bookId, int position) {
        positionsByBook.put(bookId, position);
    }

    protected int indexOfBookId(int bookId) {
        return positionsByBook.get(bookId, -1);
    }

    protected void removeBookFromShelf(int bookId) {
        positionsByBook.delete(bookId);
    }

    protected void resetState() {
        positionsByBook.clear();
    }
}
