package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.model.GoodsSummary;

// One child of a category: its name and item count; a tap selects it.
public class CategoryChildHolder extends RecyclerView.ViewHolder {
    public interface Listener {
        void onCategoryChildClick(int position, GoodsSummary child);
    }

    private final Listener listener;
    private final TextView tvName;
    private final TextView tvCount;

    public CategoryChildHolder(View itemView, Listener listener) {
        super(itemView);
        this.listener = listener;
        tvName = itemView.findViewById(R.id.tv_category_child_name);
        tvCount = itemView.findViewById(R.id.tv_category_child_count);
    }

    public void bind(int position, GoodsSummary child) {
        tvName.setText(child.itemName != null ? child.itemName : child.title);
        tvCount.setText(child.pageCount > 0 ? String.valueOf(child.pageCount) : null);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCategoryChildClick(position, child);
            }
        });
    }
}
