package com.bravano.vvportal.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.coursecache.event.FavClickEvent;
import com.bravano.vvportal.coursecache.event.MenuClickEvent;
import com.bravano.vvportal.coursecache.event.OptCancelEvent;

import org.greenrobot.eventbus.EventBus;

public class CourseOptionFragment extends BaseDialogFragment {

    private Unbinder unbinder;

    public static CourseOptionFragment newInstance() {
        return new CourseOptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_option, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    void onFavClick() {
        EventBus.getDefault().post(new FavClickEvent());
    }

    void onMenuClick() {
        EventBus.getDefault().post(new MenuClickEvent());
    }

    void onCancelClick() {
        EventBus.getDefault().post(new OptCancelEvent());
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
