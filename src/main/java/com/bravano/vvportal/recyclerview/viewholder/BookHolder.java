package com.bravano.vvportal.recyclerview.viewholder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.shelf.adapter.base.BaseShelfAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;

// One book or series on the shelf: cover, name, download state; a tap opens it, a long press asks to remove it.
public class BookHolder extends RecyclerView.ViewHolder {
    public interface Listener {
        void onBookClick(ItemKey item, int position);

        void onBookLongClick(ItemKey item, int position);
    }

    private final BaseShelfAdapter adapter;
    private final Context context;
    private final Handler handler;
    private final ImageLoader imageLoader;
    private final NumberFormat readCounter;
    private final DecimalFormat priceFormatter;
    private final ImageView ivCover;
    private final TextView tvName;
    private final TextView tvState;
    private Listener listener;

    public BookHolder(View itemView, BaseShelfAdapter adapter, Context context, Handler handler, ImageLoader imageLoader,
                      NumberFormat readCounter, DecimalFormat priceFormatter) {
        super(itemView);
        this.adapter = adapter;
        this.context = context;
        this.handler = handler;
        this.imageLoader = imageLoader;
        this.readCounter = readCounter;
        this.priceFormatter = priceFormatter;
        ivCover = itemView.findViewById(R.id.iv_book_shelf_cover);
        tvName = itemView.findViewById(R.id.tv_book_shelf_name);
        tvState = itemView.findViewById(R.id.tv_book_shelf_state);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // mode 1: a course list row, mode 2: a bookshelf row.
    public void bind(ItemKey item, int position, int mode) {
        Goods goods = item.owner;
        String name = goods instanceof Book2 && ((Book2) goods).displayName != null ? ((Book2) goods).displayName
                : goods instanceof Series && ((Series) goods).displayName != null ? ((Series) goods).displayName
                : goods.name;
        tvName.setText(name);
        tvState.setText(stateText(goods, mode));
        String cover = ImageLoader2.getCoverUrl(goods);
        if (cover != null && !cover.isEmpty()) {
            imageLoader.load(cover).into(ivCover);
        }
        itemView.setOnClickListener(v -> {
            if (item.active) {
                adapter.clearNewFlag(getAdapterPosition());
            }
            if (listener != null) {
                listener.onBookClick(item, getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onBookLongClick(item, getAdapterPosition());
            }
            return listener != null;
        });
    }

    private String stateText(Goods goods, int mode) {
        switch (goods.status) {
            case 1:
                return context.getString(R.string.shelf_state_downloading, goods.progress);
            case 2:
                return context.getString(R.string.shelf_state_waiting);
            case 3:
                return context.getString(R.string.shelf_state_done);
            case 4:
                return context.getString(R.string.shelf_state_paused, goods.progress);
            default:
                if (mode == 2 && goods instanceof Series) {
                    return readCounter.format(((Series) goods).bookIds == null ? 0 : ((Series) goods).bookIds.size());
                }
                return goods.free || goods.listPrice <= 0 ? "" : priceFormatter.format(goods.listPrice);
        }
    }
}
