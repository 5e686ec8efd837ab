/*
 * Base dialog that hosts a ViewPager: initPager sets page spacing, swaps in a slower scroller,
 * then installs the adapter and start page. Two static flags, shared by every instance of every
 * subclass, track whether the dialog is opening fresh. onCreate clears isFirstLaunch, and
 * onDismiss sets it again unless onSaveInstanceState ran just before, as happens when the dialog
 * is torn down to be recreated.
 */
package com.bravano.vvportal.pagerender;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.BaseFragmentPagerAdapter;
import com.bravano.vvportal.widget.PagerScroller;

import java.lang.reflect.Field;

public abstract class PagerDialogFragment extends BaseDialogFragment {
    public static boolean isFirstLaunch = true;
    public static boolean isSaving;
    protected ViewPager pager;
    protected PagerScroller pagerScroller;

    protected void initPager(BaseFragmentPagerAdapter adapter, int startPosition) {
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.viewer_menu_pager_margin));

        // The scroller is swapped before the adapter and start page are set, so later page changes
        // use the 400 ms duration.
        replaceScroller();

        pager.setAdapter(adapter);
        pager.setCurrentItem(startPosition);
    }

    /**
     * 调整ViewPager的切换动画时长
     */
    protected void replaceScroller() {
        //动画时长
        final int animDuration = 400;
        try {
            // If the field lookup or write fails, the trace is printed and the pager keeps its own
            // scroller.
            Field scrollField = ViewPager.class.getDeclaredField("mScroller"); //根据源码，mScroller表示滚动条，要得到它，建立反射
            scrollField.setAccessible(true); //设置访问属性
            //使用PagerScroller替换原有的Scroller
            pagerScroller = new PagerScroller(pager.getContext());
            scrollField.set(pager, pagerScroller);
            //设置切换速度
            pagerScroller.duration = animDuration;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLaunch = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSaving = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isSaving) {
            isFirstLaunch = true;
        }
        // Reset here so the next dismissal is judged on its own.
        isSaving = false;
    }
}
