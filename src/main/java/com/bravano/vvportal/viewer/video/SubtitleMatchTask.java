package com.bravano.vvportal.viewer.video;

import android.os.AsyncTask;

public class SubtitleMatchTask extends AsyncTask<Void, Void, SubtitleItem> {

    public interface MatchListener {
        void onSubtitleMatched(SubtitleItem subtitle);
    }

    private final SubtitleData data;
    private final int position;
    private final MatchListener listener;

    public SubtitleMatchTask(SubtitleData data, int position, MatchListener listener) {
        this.data = data;
        this.position = position;
        this.listener = listener;
    }

    @Override
    protected SubtitleItem doInBackground(Void... voids) {
        if (data == null) return null;
        for (SubtitleItem item : data.subtitles) {
            if (position >= item.start && position <= item.end) return item;
        }
        return null;
    }

    @Override
    protected void onPostExecute(SubtitleItem item) {
        if (listener != null && !isCancelled()) listener.onSubtitleMatched(item);
    }
}
