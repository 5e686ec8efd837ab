package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.bean.event.CourseDetailEvent;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.book.CourseTemplateDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Course;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class CourseContentFragment extends BaseFragment {

    BaseActivity activity;
    int currentPage;
    final DetailHandler detailHandler = new DetailHandler();

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Course course;
    private SuperTitleBar titleBar;
    private ViewPager pager;

    class DetailHandler {
        void handleDetail(Disposable disposable) {
            disposables.add(disposable);
        }
    }

    public static CourseContentFragment newInstance(Course course) {
        Bundle args = new Bundle();
        args.putSerializable("course", course);
        CourseContentFragment f = new CourseContentFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        course = (Course) getArguments().getSerializable("course");
        View view = inflater.inflate(R.layout.fragment_course_content, container, false);
        titleBar = view.findViewById(R.id.stb_course_content);
        pager = view.findViewById(R.id.vp_course_content);
        titleBar.setTitle(course.name);
        titleBar.setTitleClickListener(new CourseContentBackListener(this));
        pager.addOnPageChangeListener(new CourseContentPageListener(this));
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
            CourseContentDataCallback callback = new CourseContentDataCallback(this);
            disposables.add(RequestObservables.requestWithParams(ServerConfig.getApiUrl(), RequestBuilder.buildBookLthParams(course.courseId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> callback.onResult(pair.first, pair.second), callback::onError));
        } catch (Exception e) {
            showLoadError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDetail(CourseDetailEvent event) {
        showPages();
    }

    private void showPages() {
        disposables.add(Single.fromCallable(() -> loadCourse(course.courseId))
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
            showLoadError();
        }));
    }

    // templates, menu playlist and book of a course, from the local databases
    static Object[] loadCourse(int courseId) {
        BookshelfAccessor shelf = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            List<CourseTemplate> templates = CourseTemplateDao.loadCourseTemplates(viewer, courseId);
            MediaPlaylist playlist = BookDao.getInstance().queryMultimediaBookFull(viewer, courseId, 10, false, false, true);
            Book2 book = BookItemFactory.getInstance().getBook(shelf, viewer, courseId);
            return new Object[]{templates, playlist, book};
        } finally {
            ViewerDbManager.getInstance().release();
            BookshelfDbManager.getInstance().release();
        }
    }

    void showLoadError() {
        if (activity != null) activity.showLoadError();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        pager = null;
        titleBar = null;
        super.onDestroyView();
    }
}
