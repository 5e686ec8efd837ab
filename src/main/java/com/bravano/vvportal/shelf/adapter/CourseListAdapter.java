/*
 * Shows a list of Book2 courses in one of two row layouts, chosen by each book's permissions
 * value. getItemViewType returns permissions, and onCreateViewHolder builds a
 * BannerCourseItemHolder for the value 10 and a SmallImageHolder for every other value. Every
 * change made through addItems, setItems or clearItems sets allUnlocked again before
 * notifyDataSetChanged, and small-image rows receive that flag when bound.
 */
package com.bravano.vvportal.shelf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.display.DisplayListener;
import com.bravano.vvportal.imageload.DetailListener;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.SmallImageHolder;
import com.bravano.vvportal.util.StatusChecks;

import java.util.ArrayList;
import java.util.Iterator;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private final LayoutInflater inflater;
    private ArrayList<Book2> items;
    private int viewStyle;
    private final DisplayListener listener;
    private boolean showCover;
    private final boolean showTitle;
    private boolean showBadge;
    private final boolean showCount;
    private final DetailListener config;
    private boolean allUnlocked;

    public CourseListAdapter(Activity activity, ArrayList<Book2> items, DisplayListener listener, int viewStyle, DetailListener config) {
        this.viewStyle = viewStyle;
        this.activity = activity;
        this.listener = listener;
        this.showCover = true;
        this.showTitle = false;
        this.showBadge = false;
        this.showCount = false;
        this.config = config;
        this.inflater = LayoutInflater.from(activity);
        this.allUnlocked = true;
        // A non-null list is kept by reference, not copied, so the caller and the adapter share
        // the same list; null becomes an empty list.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }

    }

    /**
     * allUnlocked ends true only if every item passes StatusChecks.isKindNOrOOrD, and an empty
     * list leaves it true. The loop stops at the first failure, so for three items where the
     * second fails, the third is never checked.
     */
    private void updateUnlockedState() {
        this.allUnlocked = true;
        Iterator<Book2> iterator = this.items.iterator();

        while (iterator.hasNext()) {
            Book2 item = iterator.next();
            if (!StatusChecks.isKindNOrOOrD(item.permissions)) {
                this.allUnlocked = false;
                break;
            }
        }

    }

    public void addItems(ArrayList<Book2> l) {
        // Null or empty input returns without notifying, so the view is left untouched.
        if (l != null && !l.isEmpty()) {
            this.items.addAll(l);
            this.updateUnlockedState();
            this.notifyDataSetChanged();
        }

    }

    public void setItems(ArrayList<Book2> l) {
        // The list is cleared first, so a null or empty argument leaves the adapter empty with
        // allUnlocked true.
        this.items.clear();
        if (l != null && !l.isEmpty()) {
            this.items.clear();
            this.items.addAll(l);
        }

        this.updateUnlockedState();
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        this.allUnlocked = true;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made to it directly skip the allUnlocked recompute and the
     * notify.
     */
    public ArrayList<Book2> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).permissions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book2 item = this.items.get(position);
        if (holder instanceof SmallImageHolder) {
            ((SmallImageHolder) holder).bind(position, item, this.allUnlocked, null);
        } else if (holder instanceof BannerCourseItemHolder) {
            ((BannerCourseItemHolder) holder).bind(item, position, this.items.size());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only view type 10 gets the course layout; any other permissions value falls back to the
        // small-image layout.
        if (viewType != 10) {
            View view = this.inflater.inflate(R.layout.item_small_img, parent, false);
            // The item count passed to SmallImageHolder is the list size at the moment this holder
            // is created.
            holder = new SmallImageHolder(view, this.activity, this.showCount, this.showTitle, this.viewStyle, this.listener, this.config, this.items.size());
        } else {
            View view = this.inflater.inflate(R.layout.item_course, parent, false);
            holder = new BannerCourseItemHolder(view);
        }

        return holder;
    }
}
