/*
 * Helpers for media playlist screens: attaching and finding the video toolbar fragment, saving the
 * play position, and updating the state and progress of MediaDetail items before refreshing the
 * matching row in a PlaylistFragment or PlaylistAdapter. Lessons are found by lesson index through
 * DurationFormatter, while rows are refreshed by their position in the displayed list, which can
 * differ. The progress updaters leave states 2 and 5 alone and move other items to state 1 while
 * progress is below 100.
 */
package com.bravano.vvportal.launch;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.DurationFormatter;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.util.PlaylistFragment;
import com.bravano.vvportal.multimedia.video.VideoToolbarFragment;
import com.bravano.vvportal.shelf.adapter.PlaylistAdapter;

import java.util.List;

public class MediaHelper {

    public static VideoToolbarFragment findVideoToolbar(FragmentManager manager) {
        return (VideoToolbarFragment) manager.findFragmentByTag("FRAG_VIDEO_TOOLBAR");
    }

    public static void showVideoToolbar(FragmentTransaction transaction, Fragment fragment) {
        // findVideoToolbar looks up this same tag; commit() runs the transaction later, so the
        // fragment may not be found at once.
        transaction.add(R.id.frag_container_video_toolbar, fragment, "FRAG_VIDEO_TOOLBAR");
        transaction.commit();
    }

    public static void recordPlayTime(MediaPlaylist playlist, int position) {
        // Requires a current member on the application; the time stored is the current wall-clock
        // time.
        BookOpener.getInstance().savePlayRecord(playlist.bookId, VVPApplication.instance.member.id,
                playlist.currentIndex, position, System.currentTimeMillis());
    }

    public static int calcProgressPercent(int downloaded, int total, int multiplier) {
        // 3 of 8 with multiplier 100 gives 37.5, rounded to 38; total 0 gives Integer.MAX_VALUE,
        // or 0 when downloaded is also 0.
        return Math.round((float) downloaded * 1.0f / total * (float) multiplier);
    }

    public static void markListState(List<MediaDetail> list, RecyclerView.Adapter adapter, boolean markAll) {
        if (list != null && !list.isEmpty()) {
            for (MediaDetail detail : list) {
                // With markAll false, items in state 3 or 0 keep their state and the rest become
                // 2; with true all become 2. The adapter is notified even for a null or empty
                // list.
                if (!markAll) {
                    int state = detail.state;
                    if (state == 3 || state == 0) {
                        continue;
                    }
                }
                detail.state = 2;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void updateItemState(int index, int state, MediaPlaylist playlist, PlaylistFragment fragment) {
        // The playlist is updated even without a fragment; the row refreshes only if the lesson is
        // among the fragment's lessons.
        MediaDetail detail = DurationFormatter.findLesson(playlist, index);
        if (detail != null) {
            detail.state = state;
        }
        if (fragment != null) {
            int adapterIndex = DurationFormatter.indexOfLesson(fragment.getLessons(), index);
            if (adapterIndex >= 0) {
                fragment.refreshItem(adapterIndex);
            }
        }
    }

    public static void updateItemProgress(int index, int state, Book2 book, PlaylistAdapter adapter) {
        MediaDetail detail = DurationFormatter.findLesson(book.playlist, index);
        if (detail != null) {
            detail.state = state;
            if (adapter != null) {
                int adapterIndex = DurationFormatter.indexOfLesson(adapter.items, index);
                if (adapterIndex >= 0) {
                    adapter.notifyItemChanged(adapterIndex);
                }
            }
        }
    }

    public static void updateDownloadProgress(int index, int progress, Book2 book, MediaPlaylist playlist, PlaylistFragment fragment) {
        // Looked up by list position, not through findLesson, so index must lie within
        // playlist.details.
        MediaDetail detail = playlist.details.get(index);
        if (detail == null) return;
        // For a book that is not visible, a lesson past the playlist's trial limit gets progress
        // only if its id, as a string, is in authorizedLessons.
        if (!BookshelfWorker.isVisible(book) && index > playlist.trialLimit) {
            if (!book.authorizedLessons.contains(String.valueOf(detail.id))) {
                return;
            }
        }
        int state = detail.state;
        // State 0 with progress 40 becomes progress 40 and state 1; state 3 with progress 100
        // keeps state 3.
        if (state == 2 || state == 5) return;
        detail.progress = progress;
        if (progress < 100 && state != 1) {
            detail.state = 1;
        }
        if (fragment != null) {
            int adapterIndex = DurationFormatter.indexOfLesson(fragment.getLessons(), index);
            if (adapterIndex >= 0) {
                fragment.refreshItem(adapterIndex);
            }
        }
    }

    public static void updateItemProgressByIndex(int index, int progress, Book2 book, PlaylistAdapter adapter) {
        // Uses the book's trialLimit, not the playlist's, and has no authorized-lesson exception.
        if (!BookshelfWorker.isVisible(book) && index > book.trialLimit) {
            return;
        }
        MediaDetail detail = DurationFormatter.findLesson(book.playlist, index);
        if (detail == null) return;
        int state = detail.state;
        if (state == 2 || state == 5) return;
        detail.progress = progress;
        if (progress < 100 && state != 1) {
            detail.state = 1;
        }
        if (adapter != null) {
            int adapterIndex = DurationFormatter.indexOfLesson(adapter.items, index);
            if (adapterIndex >= 0) {
                adapter.notifyItemChanged(adapterIndex);
            }
        }
    }

    public static void setDurationText(TextView durationView, int durationMs) {
        // Milliseconds truncate to whole seconds, so 59999 shows as 00:59.
        formatDuration(durationView, durationMs / 1000);
    }

    private static void formatDuration(TextView textView, int seconds) {
        // Minutes never roll into hours: 3725 seconds gives 62:05.
        int min = seconds / 60;
        int sec = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (min < 10) {
            sb.append("0");
        } else {
            sb.append("");
        }
        sb.append(min);
        sb.append(":");
        if (sec < 10) {
            sb.append("0");
        } else {
            sb.append("");
        }
        sb.append(sec);
        textView.setText(sb.toString());
    }
}
