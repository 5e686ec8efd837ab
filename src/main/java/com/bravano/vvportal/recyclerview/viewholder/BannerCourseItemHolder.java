package com.bravano.vvportal.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.model.Book2;

// A course shown as a wide banner with its name; the divider is hidden under the last row.
public class BannerCourseItemHolder extends RecyclerView.ViewHolder {
    private final NetworkImageView ivBanner;
    private final TextView tvName;
    private final View divider;

    public BannerCourseItemHolder(View itemView) {
        super(itemView);
        ivBanner = itemView.findViewById(R.id.iv_course_banner);
        tvName = itemView.findViewById(R.id.tv_course_name);
        divider = itemView.findViewById(R.id.v_course_divider);
    }

    public void bind(Book2 item, int position, int count) {
        ImageLoader2.loadCover(ivBanner, ImageLoader2.getCoverUrl(item), item.permissions);
        tvName.setText(TextUtils.isEmpty(item.displayName) ? item.name : item.displayName);
        divider.setVisibility(position == count - 1 ? View.GONE : View.VISIBLE);
    }
}
