package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.display.DisplayListener;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.imageload.DetailListener;
import com.bravano.vvportal.model.Book2;

// A small cover with the title and lesson count under it; locked items show a lock while the list is not all unlocked.
public class SmallImageHolder extends RecyclerView.ViewHolder {
    private final Activity activity;
    private final boolean showCount;
    private final boolean showTitle;
    private final DisplayListener listener;
    private final NetworkImageView ivCover;
    private final View ivLock;
    private final TextView tvLabel;
    private final TextView tvTitle;
    private final TextView tvCount;

    public SmallImageHolder(View itemView, Activity activity, boolean showCount, boolean showTitle, int viewStyle,
                            DisplayListener listener, DetailListener config, int itemCount) {
        super(itemView);
        this.activity = activity;
        this.showCount = showCount;
        this.showTitle = showTitle;
        this.listener = listener;
        ivCover = itemView.findViewById(R.id.iv_small_img_cover);
        ivLock = itemView.findViewById(R.id.iv_small_img_lock);
        tvLabel = itemView.findViewById(R.id.tv_small_img_label);
        tvTitle = itemView.findViewById(R.id.tv_small_img_title);
        tvCount = itemView.findViewById(R.id.tv_small_img_count);
    }

    public void bind(final int position, final Book2 item, boolean allUnlocked, String label) {
        ImageLoader2.loadCover(ivCover, ImageLoader2.getCoverUrl(item), item.permissions);
        ivLock.setVisibility(!allUnlocked && !item.free ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(label)) {
            tvLabel.setVisibility(View.GONE);
        } else {
            tvLabel.setText(label);
            tvLabel.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            tvTitle.setText(TextUtils.isEmpty(item.displayName) ? item.name : item.displayName);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        int count = item.subItems == null ? 0 : item.subItems.size();
        if (showCount && count > 0) {
            tvCount.setText(activity.getString(R.string.course_count, count));
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
    }
}
