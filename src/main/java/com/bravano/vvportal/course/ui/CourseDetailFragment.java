package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.bean.event.CourseDetailEvent;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.fragment.BaseDetailFragment;
import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class CourseDetailFragment extends BaseDetailFragment {

    SuperTitleBar titleBar;
    ViewPager pager;
    View btnLeft;
    View btnRight;

    BaseActivity activity;
    int currentPage;

    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private int bookId;

    public static CourseDetailFragment newInstance(int bookId, int bookType, String title, String bookJsonInfo, long nowTime) {
        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        args.putInt("bookType", bookType);
        args.putString("title", title);
        args.putString("bookJsonInfo", bookJsonInfo);
        args.putLong("time", nowTime);
        CourseDetailFragment f = new CourseDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bookId = getArguments().getInt("bookId");
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        titleBar.setTitle(getArguments().getString("title"));
        titleBar.setTitleClickListener(new CourseDetailBackListener(this));
        pager.addOnPageChangeListener(new CourseDetailPageListener(this));
        EventBus.getDefault().register(this);
        requestDetail();
        return view;
    }

    private void requestDetail() {
        if (!ApiClient.isNetworkAvailable()) {
            showPages();
            return;
        }
        try {
            disposables.add(RequestObservables.requestWithParams(ServerConfig.getApiUrl(), RequestBuilder.buildBookLthParams(bookId))
                    .subscribeOn(Schedulers.io())
                    .subscribe(pair -> ApiResponseParser.loadCourseDetailAsync(pair.first), e -> {
                        ErrorLogger.log(e);
                        EventBus.getDefault().post(new CourseDetailEvent());
                    }));
        } catch (Exception e) {
            showPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDetail(CourseDetailEvent event) {
        showPages();
    }

    private void showPages() {
        disposables.add(Single.fromCallable(() -> CourseContentFragment.loadCourse(bookId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    @SuppressWarnings("unchecked")
                    List<CourseTemplate> templates = (List<CourseTemplate>) data[0];
                    if (pager != null) {
                        pager.setAdapter(new CourseDetailPagerAdapter(getChildFragmentManager(), templates, (Book2) data[2],
                                (MediaPlaylist) data[1], null));
                        pager.setCurrentItem(currentPage);
                    }
                }, e -> {
                    ErrorLogger.log(e);
                    if (activity != null) activity.showLoadError();
                }));
    }

    void handleBack() {
        if (activity != null) activity.getSupportFragmentManager().popBackStackImmediate();
    }

    void handleRightClick() {
        requestDetail();
    }

    void onLeftBtnClick() {
        if (pager != null && currentPage > 0) pager.setCurrentItem(currentPage - 1);
    }

    void onRightBtnClick() {
        if (pager != null && pager.getAdapter() != null && currentPage < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(currentPage + 1);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
    }
}
