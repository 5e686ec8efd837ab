/*
 * Computes the total size of the book root cache directory in the background and returns 0 when no
 * SD card is mounted. It also returns 0 when the size call throws. The size is delivered on the UI
 * thread to a listener. The done and result fields let a listener attached after completion
 * receive the size at once through setListener.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.util2.CacheDirectories;

public class LongTask extends AsyncTask<Void, Void, Long> {

    private LongResultListener listener;
    private boolean done;
    private long result;

    public interface LongResultListener {
        void onLoaded(long result);
    }

    public LongTask(LongResultListener listener) {
        this.listener = listener;
    }

    private void notifyListener(long result) {
        if (listener != null) {
            listener.onLoaded(result);
        }
    }

    @Override
    protected Long doInBackground(Void... voids) {
        long folderSize = 0;
        if (CacheDirectories.isSdCardMounted()) {
            try {
                folderSize = FileHelper.folderSize(CacheDirectories.getBookRoot(), this);
            } catch (Exception e) {
                // The exception is only logged and the size stays 0, so a listener cannot tell a
                // failure from an empty or unmounted folder.
                ErrorLogger.log(e);
            }
        }
        return folderSize;
    }

    public void setListener(LongResultListener listener) {
        this.listener = listener;
        // done is set only in onPostExecute, so a listener attached late is called at once with
        // the cached size. Before completion the listener is just stored.
        if (done) {
            notifyListener(result);
        }
    }

    @Override
    protected void onPostExecute(Long aLong) {
        done = true;
        result = aLong;
        notifyListener(aLong);
    }
}
