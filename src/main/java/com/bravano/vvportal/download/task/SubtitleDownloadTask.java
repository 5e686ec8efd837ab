package com.bravano.vvportal.download.task;

import android.os.AsyncTask;

import com.bravano.vvportal.download.DownloadHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubtitleDownloadTask extends AsyncTask<Void, Void, Boolean> {

    public interface DownloadListener {
        void onSubtitleDownloaded(int bookId, String subtitleUrl);

        void onSubtitleDownloadFailed(int bookId, String subtitleUrl);
    }

    private final int bookId;
    private final String subtitleUrl;
    private DownloadListener listener;

    public SubtitleDownloadTask(int bookId, String subtitleUrl, DownloadListener listener) {
        this.bookId = bookId;
        this.subtitleUrl = subtitleUrl;
        this.listener = listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File file = FileHelper.getSubtitleFile(bookId, subtitleUrl);
        File temp = new File(file.getAbsolutePath() + ".temp");
        HttpURLConnection conn = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            if (temp.exists() && !temp.delete()) throw new IOException("cannot delete " + temp);
            conn = DownloadHelper.openDownloadConnection(new URL(subtitleUrl), -1, -1, 0);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (isCancelled()) return false;
                    out.write(buf, 0, n);
                }
            }
            return temp.renameTo(file);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (listener == null) return;
        if (ok) {
            listener.onSubtitleDownloaded(bookId, subtitleUrl);
        } else {
            listener.onSubtitleDownloadFailed(bookId, subtitleUrl);
        }
    }
}
