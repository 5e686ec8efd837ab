/*
 * Lists the pages of a single Section as child rows: the row count is the size of category.pages,
 * and each row binds the page at its own position.
 */
package com.bravano.vvportal.shelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.recyclerview.viewholder.CategoryChildHolder;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryChildHolder> {
    private final LayoutInflater inflater;
    private final Section category;
    private CategoryChildHolder.Listener listener;

    public CategoryAdapter(Context context, Section category, CategoryChildHolder.Listener l) {
        this.inflater = LayoutInflater.from(context);
        this.category = category;
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(CategoryChildHolder holder, int position) {
        // category.pages is read on every bind and count rather than copied, so the rows follow
        // the list the Section currently holds.
        holder.bind(position, this.category.pages.get(position));
    }

    @Override
    public int getItemCount() {
        return this.category.pages.size();
    }

    @Override
    public CategoryChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.holder_category_child, parent, false);
        // Every holder shares the one listener given to the constructor.
        return new CategoryChildHolder(view, this.listener);
    }
}
