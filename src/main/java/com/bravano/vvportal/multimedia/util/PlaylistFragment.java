/*
 * Shows a course's lessons in a RecyclerView and keeps the current lesson and the scroll position.
 * Course, book, mode flag and lesson number come in through the arguments and are re-saved on
 * recreation. In detail-page mode the header is hidden, and the fragment listens for lesson
 * download broadcasts and EventBus book and lesson download events. It passes these to MediaHelper
 * to update each lesson's state and progress in the adapter. Clicks and the end of a playlist are
 * reported through a MediaListener set by the host.
 */
package com.bravano.vvportal.multimedia.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.touchv.portal.R;

import com.bravano.vvportal.download.model.BookDownloadEvent;
import com.bravano.vvportal.download.model.DownloadTask;
import com.bravano.vvportal.fragment.listeners.ScrollStateFragment;
import com.bravano.vvportal.imageload.MediaListener;
import com.bravano.vvportal.launch.MediaHelper;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.DurationFormatter;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.shelf.adapter.PlaylistAdapter;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多媒体播放列表页
 */
public class PlaylistFragment extends ScrollStateFragment implements View.OnClickListener, PlaylistAdapter.PlaylistAdapterListener {

    /**
     * 是否在详情页
     */
    private boolean detailPage;

    /**
     * 课程信息
     */
    private MediaPlaylist course;

    /**
     * 教材信息
     */
    private Book2 book;

    /**
     * 上次播放位置(定位课节)
     */
    private int lessonPos;

    /**
     * Created in setupList; refreshItem, scrollToLesson, scrollToNext and getLessons all need
     * onCreateView to have run.
     */
    private PlaylistAdapter adapter;

    private Context context;
    private MediaListener listener;
    private RecyclerView recyclerView;
    /**
     * Package-private so PlaylistScrollListener can read the first visible row.
     */
    LinearLayoutManager layoutManager;

    private View backButton, headerLayout;
    private TextView titleView;

    private Handler handler;
    private DownloadReceiver downloadReceiver;

    /**
     * Packs everything into the arguments Bundle so it is rebuilt after process death;
     * lastLessonPos is a lesson number, not an adapter position.
     */
    public static PlaylistFragment newInstance(MediaPlaylist course,
                                               Book2 book,
                                               int lastLessonPos,
                                               boolean detailPage) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle bundle = new Bundle();
        // course
        bundle.putSerializable("KEY_COURSE_DATA", course);
        // book
        bundle.putSerializable("KEY_BOOK_DATA", book);
        // whether is detail page
        bundle.putBoolean("KEY_IS_DETAIL_PAGE", detailPage);
        bundle.putInt("KEY_CURRENT_LESSON_POS", lastLessonPos);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            course = (MediaPlaylist) bundle.getSerializable("KEY_COURSE_DATA");
            book = (Book2) bundle.getSerializable("KEY_BOOK_DATA");
            detailPage = bundle.getBoolean("KEY_IS_DETAIL_PAGE");
            // A missing lesson number becomes -1, which scrollToLesson treats as not found, as
            // long as findLessonPosition returns -1 for it.
            lessonPos = bundle.getInt("KEY_CURRENT_LESSON_POS", -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so restoreState can later overwrite them
        // with saved values.
        readArguments();
        handler = new Handler();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multimedia_playlist, container, false);

        restoreState(savedInstanceState);

        bindViews(v);

        setupList();

        // Registration mirrors onDestroyView, which unregisters under the same detailPage check;
        // both checks must stay in step.
        if (detailPage) {
            registerReceiver();
            EventBus.getDefault().register(this);
        }

        /*消耗Touch事件，防止Touch事项向下传导*/
        v.setOnTouchListener((v1, event) -> true);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // course
        outState.putSerializable("KEY_COURSE_DATA", course);
        // book
        outState.putSerializable("KEY_BOOK_DATA", book);
        // detail page
        outState.putSerializable("KEY_IS_DETAIL_PAGE", detailPage);
        // play pos
        outState.putInt("KEY_CURRENT_LESSON_POS", lessonPos);
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.btn_multimedia_playlist_back);
        titleView = view.findViewById(R.id.tv_multimedia_playlist_title);
        recyclerView = view.findViewById(R.id.rv_multimedia_playlist);
        headerLayout = view.findViewById(R.id.rl_multimedia_playlist_header);
    }

    public void refreshItem(int stub) {
        // stub is an adapter position, not a lesson number.
        adapter.notifyItemChanged(stub);
    }

    public void scrollToLesson(int lessonNo) {
        if (course != null) {
            // Turns a lesson number into its index in course.lessons; -1 means no lesson matched,
            // and then the current lesson is left as it was.
            int stub = DurationFormatter.findLessonPosition(course.lessons, lessonNo);
            if (stub != -1) {
                adapter.setCurrentPosition(stub);
                // lessonPos keeps the lesson number, so saved state stores lesson numbers, not
                // positions.
                lessonPos = lessonNo;
            }
        }
    }

    private void setupList() {
        backButton.setOnClickListener(this);

        if (detailPage) {
            headerLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            // Outside detail-page mode course must be non-null here, or reading its title throws.
            titleView.setText(course.title);
        }

        recyclerView.setHasFixedSize(true);

        // context comes from onAttachContext, which must have run before this.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PlaylistAdapter(context, book, course, detailPage, listener, this);
        // 取消item变化动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PlaylistScrollListener(this));

        // 非详情页时定位到上次播放的课
        if (!detailPage) {
            // Posted so the jump to the last played lesson runs after the adapter has laid out its
            // items.
            recyclerView.post(() -> scrollToLesson(lessonPos));
        }

        // 恢复滚动位置
        recyclerView.post(() -> recyclerView.scrollToPosition(consumeScrollPosition()));
    }

    private void registerReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter mFilter = new IntentFilter();
        // These five actions match the cases handled in DownloadReceiver.onReceive.
        mFilter.addAction("lesson_download_start");
        mFilter.addAction("lesson_download_stop");
        mFilter.addAction("lesson_download_update_progress");
        mFilter.addAction("lesson_download_wait");
        mFilter.addAction("lesson_download_error");
        BroadcastHelper.registerReceiver(downloadReceiver, mFilter);
    }

    private void updateLessonStatus(int lessonNo, int state) {
        MediaHelper.updateItemState(
                lessonNo,
                state,
                course,
                this
        );
    }

    private void updateLessonProgress(int lessonNo, int progress) {
        MediaHelper.updateDownloadProgress(
                lessonNo,
                progress,
                book,
                course,
                this
        );
    }

    private void restoreState(Bundle savedInstanceState) {
        // Saved state replaces the values readArguments took from the arguments; a lesson number
        // missing from the saved state falls back to -1.
        if (savedInstanceState != null) {
            course = (MediaPlaylist) savedInstanceState.getSerializable("KEY_COURSE_DATA");
            book = (Book2) savedInstanceState.getSerializable("KEY_BOOK_DATA");
            detailPage = savedInstanceState.getBoolean("KEY_IS_DETAIL_PAGE");
            lessonPos = savedInstanceState.getInt("KEY_CURRENT_LESSON_POS", -1);
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
        // Passing null drops every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (detailPage) {
            // Unregistering here pairs with the detail-page registration in onCreateView.
            BroadcastHelper.unregisterReceiver(downloadReceiver);
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
    }

    @Override
    public void scrollToNext() {
        // Scrolls one row past the last visible one; for example, with 10 items and row 7 last
        // visible, it scrolls smoothly to row 8.
        int position = layoutManager.findLastVisibleItemPosition();
        if (adapter.items.size() > position) {
            recyclerView.smoothScrollToPosition(position + 1);
        }
    }

    public void setPlaylistListener(MediaListener listener) {
        this.listener = listener;
    }

    public void updateData(Book2 book, MediaPlaylist course) {
        // Null arguments keep the current fields, but the adapter still receives both arguments as
        // passed, including nulls.
        if (book != null) {
            this.book = book;
        }

        if (course != null) {
            this.course = course;
        }

        if (adapter != null) {
            adapter.updateData(book, course);
        }
    }

    public ArrayList<MediaItem> getLessons() {
        // Returns the adapter's own list, so changes made by the caller reach the adapter.
        return adapter.items;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_multimedia_playlist_back) {
            if (listener != null) {
                // The back button reports the end of media to the host instead of popping the
                // fragment itself.
                listener.onMediaEnd();
            }
        }
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Missing extras become -1, which the checks below reject, so only broadcasts for this
            // course that carry a lesson number are handled.
            int courseId = intent.getIntExtra("KEY_PARAM_COURSE_ID", -1);
            int lessonNo = intent.getIntExtra("KEY_PARAM_LESSON_NO", -1);

            if (courseId == -1 || course == null || courseId != course.id) {
                return;
            }

            if (lessonNo == -1) {
                return;
            }

            switch (action) {
                // Each action maps to a state code for MediaHelper: start 1, stop 2, error 5, wait
                // 4. The completed state 3 is set in onLessonDownloadOK.
                case "lesson_download_start":
                    updateLessonStatus(lessonNo, 1);
                    break;
                case "lesson_download_stop":
                    updateLessonStatus(lessonNo, 2);
                    break;
                case "lesson_download_error":
                    updateLessonStatus(lessonNo, 5);
                    break;
                case "lesson_download_wait":
                    updateLessonStatus(lessonNo, 4);
                    break;
                case "lesson_download_update_progress":
                    // A missing progress extra counts as 0.
                    int progress = intent.getIntExtra("KEY_PARAM_LESSON_PROGRESS", 0);
                    updateLessonProgress(lessonNo, progress);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDownloadEvent(BookDownloadEvent event) {
        // Copied into a local so one value is checked and used throughout the handler.
        Book2 book = this.book;
        if (book == null) {
            return;
        }

        if (event.bookId != book.id) {
            return;
        }

        // Only book events in states 5 or 2 reset the whole lesson list through markListState with
        // false.
        if (event.state == 5 || event.state == 2) {

            MediaHelper.markListState(course.lessons, adapter, false);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(DownloadTask task) {
        if (DownloadTask.matchesMedia(task, course)) {
            // Progress is set to 100 before the state becomes 3.
            updateLessonProgress(task.parentId, 100);
            updateLessonStatus(task.parentId, 3);
        }
    }

}
