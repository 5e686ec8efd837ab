package com.bravano.vvportal.recyclerview.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.shelf.adapter.base.BaseShelfAdapter;

import java.util.ArrayList;

// Top row of the bookshelf: the member's picture and the recently read books.
public class HeaderHolder extends RecyclerView.ViewHolder {
    public interface Listener {
        void onHeaderClick();

        void onRecentBookClick(Book2 book);
    }

    private final BaseShelfAdapter adapter;
    private final ImageView ivAvatar;
    private final TextView tvRecent;
    private Listener listener;

    public HeaderHolder(View itemView, BaseShelfAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ivAvatar = itemView.findViewById(R.id.iv_book_shelf_header);
        tvRecent = itemView.findViewById(R.id.tv_book_shelf_recent);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        ivAvatar.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onHeaderClick();
            }
        });
    }

    public void bind(ArrayList<Book2> recentBooks) {
        if (recentBooks == null || recentBooks.isEmpty()) {
            tvRecent.setText(R.string.shelf_no_recent);
            tvRecent.setOnClickListener(null);
            return;
        }
        Book2 first = recentBooks.get(0);
        tvRecent.setText(first.displayName != null ? first.displayName : first.name);
        tvRecent.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRecentBookClick(first);
            }
        });
    }

    public void setBitmap(Bitmap bitmap, boolean isSignUp) {
        if (bitmap != null) {
            ivAvatar.setImageBitmap(bitmap);
        } else {
            ivAvatar.setImageResource(android.R.drawable.sym_def_app_icon);
        }
    }
}
