package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.coursecache.event.CourseMenuReturnEvent;
import com.bravano.vvportal.data.event.MediaTaskState;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.util.ExpandableNode;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailMenuFragment extends BaseFragment {

    BaseActivity activity;

    private Book2 book;
    private MediaPlaylist playlist;
    private CourseTemplate template;
    private ArrayList<MediaItem> menuItems;
    private boolean animateIn;

    public static CourseDetailMenuFragment newInstance(Book2 book, MediaPlaylist playlist, CourseTemplate template) {
        return newInstance(book, playlist, template, null, false);
    }

    public static CourseDetailMenuFragment newInstance(Book2 book, MediaPlaylist playlist, CourseTemplate template,
                                                       ArrayList<MediaItem> menuItems) {
        return newInstance(book, playlist, template, menuItems, false);
    }

    public static CourseDetailMenuFragment newInstance(Book2 book, MediaPlaylist playlist, CourseTemplate template,
                                                       boolean animateIn) {
        return newInstance(book, playlist, template, null, animateIn);
    }

    private static CourseDetailMenuFragment newInstance(Book2 book, MediaPlaylist playlist, CourseTemplate template,
                                                        ArrayList<MediaItem> menuItems, boolean animateIn) {
        Bundle args = new Bundle();
        args.putSerializable("book", book);
        args.putSerializable("playlist", playlist);
        args.putSerializable("template", template);
        args.putSerializable("menuItems", menuItems);
        args.putBoolean("animateIn", animateIn);
        CourseDetailMenuFragment f = new CourseDetailMenuFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        book = (Book2) args.getSerializable("book");
        playlist = (MediaPlaylist) args.getSerializable("playlist");
        template = (CourseTemplate) args.getSerializable("template");
        menuItems = (ArrayList<MediaItem>) args.getSerializable("menuItems");
        animateIn = savedInstanceState == null && args.getBoolean("animateIn");
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_menu, container, false);
        LinearLayout list = view.findViewById(R.id.ll_course_detail_menu);
        View btnReturn = view.findViewById(R.id.btn_course_detail_menu_return);
        if (template == null) {
            btnReturn.setOnClickListener(v -> EventBus.getDefault().post(new CourseMenuReturnEvent()));
        } else {
            btnReturn.setVisibility(View.GONE);
        }
        List<MediaItem> units = menuItems != null ? menuItems : playlist != null ? playlist.units : null;
        for (int u = 0; units != null && u < units.size(); u++) {
            MediaItem unit = units.get(u);
            list.addView(row(inflater, list, unit.title, true));
            int lesson = 0;
            for (ExpandableNode node : unit.children) {
                if (node instanceof MediaItem) {
                    final int unitIndex = u;
                    final int lessonIndex = lesson++;
                    final MediaItem item = (MediaItem) node;
                    TextView row = row(inflater, list, item.title, false);
                    row.setOnClickListener(v -> EventBus.getDefault().post(
                            new MediaTaskState(book, playlist, item, 0, unitIndex, lessonIndex)));
                    list.addView(row);
                }
            }
        }
        if (animateIn) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(300);
            view.startAnimation(fadeIn);
        }
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private static TextView row(LayoutInflater inflater, ViewGroup parent, String text, boolean unit) {
        TextView tv = (TextView) inflater.inflate(unit ? R.layout.item_course_menu_unit : R.layout.item_course_menu_lesson, parent, false);
        tv.setText(text);
        return tv;
    }
}
