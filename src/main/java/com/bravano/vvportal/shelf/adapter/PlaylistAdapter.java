package com.bravano.vvportal.shelf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.portal.R;

import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.imageload.MediaListener;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.multimedia.DurationFormatter;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.LessonHolder> {

    public final ArrayList<MediaItem> items = new ArrayList<>();

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean detailPage;
    private final MediaListener listener;
    private final PlaylistAdapterListener adapterListener;
    private Book2 book;
    private MediaPlaylist course;
    private int currentPosition = -1;

    public PlaylistAdapter(Context context, Book2 book, MediaPlaylist course, boolean detailPage,
                           MediaListener listener, PlaylistAdapterListener adapterListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.detailPage = detailPage;
        this.listener = listener;
        this.adapterListener = adapterListener;
        updateData(book, course);
    }

    public void updateData(Book2 book, MediaPlaylist course) {
        if (book != null) {
            this.book = book;
        }
        if (course != null) {
            this.course = course;
        }
        items.clear();
        if (this.course != null && this.course.lessons != null) {
            for (int i = 0; i < this.course.lessons.size(); i++) {
                MediaDetail detail = this.course.lessons.get(i);
                items.add(new MediaItem(this.course.id, 0, detail.id, detail.name, 0, i, 2,
                        detail.lessonId, detail.lessonNo, detail, detail.cover));
            }
        }
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        int previous = currentPosition;
        currentPosition = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonHolder(inflater.inflate(R.layout.holder_playlist_lesson, parent, false));
    }

    @Override
    public void onBindViewHolder(LessonHolder holder, int position) {
        MediaDetail detail = items.get(position).detail;
        boolean playable = MultimediaService.isLessonPlayable(book, detail);
        holder.nameView.setText(detail.name);
        holder.nameView.setTextColor(position == currentPosition ? Color.rgb(0xff, 0x88, 0x00)
                : playable ? Color.BLACK : Color.GRAY);
        holder.durationView.setText(DurationFormatter.format(detail.duration / 1000, context));
        if (!playable) {
            holder.stateView.setText(R.string.mm_lesson_locked);
        } else if (detail.state == 1) {
            holder.stateView.setText(detail.progress + "%");
        } else if (detail.state == 3 || detail.fileStatus == 3) {
            holder.stateView.setText(R.string.mm_lesson_downloaded);
        } else if (book != null && !MultimediaService.isPurchased(book) && detail.isTrial()) {
            holder.stateView.setText(R.string.mm_lesson_trial);
        } else {
            holder.stateView.setText(R.string.mm_lesson_download);
        }
        holder.itemView.setOnClickListener(v -> onLessonClick(holder.getAdapterPosition()));
        holder.stateView.setOnClickListener(v -> onDownloadClick(holder.getAdapterPosition()));
    }

    // the lesson's download: the course's lessons download (offline, the warning shows)
    private void onDownloadClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        MediaDetail detail = items.get(position).detail;
        if (!MultimediaService.isLessonPlayable(book, detail) || detail.state == 3 || detail.fileStatus == 3) {
            return;
        }
        DownloadController.startDownloadOrWarn(new ItemKey(1, System.currentTimeMillis(), 0, book, true));
    }

    private void onLessonClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        MediaDetail detail = items.get(position).detail;
        if (!MultimediaService.isLessonPlayable(book, detail)) {
            Toast.makeText(context, R.string.mm_lesson_needs_purchase, Toast.LENGTH_SHORT).show();
            return;
        }
        setCurrentPosition(position);
        if (listener != null) {
            listener.onMediaChanged(book, detail);
        }
        if (!detailPage && adapterListener != null) {
            adapterListener.scrollToNext();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LessonHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView durationView;
        final TextView stateView;

        LessonHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_playlist_lesson_name);
            durationView = itemView.findViewById(R.id.tv_playlist_lesson_duration);
            stateView = itemView.findViewById(R.id.tv_playlist_lesson_state);
        }
    }

    public interface PlaylistAdapterListener {
        void scrollToNext();
    }
}
