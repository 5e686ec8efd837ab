package com.bravano.vvportal.epubx.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

import com.bravano.vvportal.epubx.activity.view.CustomViewPager;

public class EPubX2Activity_ViewBinding implements Unbinder {
    private EPubX2Activity target;

    public EPubX2Activity_ViewBinding(EPubX2Activity target, View source) {
        this.target = target;

        target.rootGroup = Utils.findRequiredViewAsType(source, R.id.rl_epubx2_body_root, "field 'rootGroup'", ViewGroup.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_epubx2_body_page_container, "field 'mViewPager'", CustomViewPager.class);
        target.mLeftBookmark = Utils.findRequiredViewAsType(source, R.id.iv_epubx2_body_left_bookmark, "field 'mLeftBookmark'", ImageView.class);
    }

    @Override
    public void unbind() {
        EPubX2Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootGroup = null;
        target.mViewPager = null;
        target.mLeftBookmark = null;
    }
}
