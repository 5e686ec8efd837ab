package com.bravano.vvportal.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.data.event.DownloadRequest;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.util.ExpandableNode;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectPageFragment extends BaseFragment {

    TextView tvTitle;
    View lesson1;
    View lesson2;
    View lesson3;
    View lesson4;
    TextView tvLesson1;
    TextView tvLesson2;
    TextView tvLesson3;
    TextView tvLesson4;

    private Unbinder unbinder;
    private MediaItem page;
    private Book2 book;
    private final List<MediaItem> lessons = new ArrayList<>();

    public static CourseSelectPageFragment newInstance(int position, MediaItem page, Book2 book) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("page", page);
        args.putSerializable("book", book);
        CourseSelectPageFragment f = new CourseSelectPageFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = (MediaItem) getArguments().getSerializable("page");
        book = (Book2) getArguments().getSerializable("book");
        if (page.children.isEmpty()) {
            lessons.add(page);
        } else {
            for (ExpandableNode node : page.children) {
                if (node instanceof MediaItem) lessons.add((MediaItem) node);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_select_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        tvTitle.setText(page.title);
        View[] groups = {lesson1, lesson2, lesson3, lesson4};
        TextView[] titles = {tvLesson1, tvLesson2, tvLesson3, tvLesson4};
        for (int i = 0; i < groups.length; i++) {
            if (i < lessons.size()) {
                groups[i].setVisibility(View.VISIBLE);
                titles[i].setText(lessons.get(i).title);
            } else {
                groups[i].setVisibility(View.GONE);
            }
        }
        return view;
    }

    void onFirstClick(View view) {
        openLesson(0, view);
    }

    void onLesson2Click() {
        openLesson(1, lesson2);
    }

    void onLesson3Click() {
        openLesson(2, lesson3);
    }

    void onLesson4Click() {
        openLesson(3, lesson4);
    }

    // the card activity reveals itself from the centre of the tapped lesson
    private void openLesson(int index, View view) {
        if (index >= lessons.size()) return;
        MediaItem item = lessons.get(index);
        MediaDetail detail = item.lesson != null ? item.lesson : item.detail;
        if (detail == null) return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        EventBus.getDefault().post(new DownloadRequest(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2,
                detail, book, detail.type, item.title));
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
