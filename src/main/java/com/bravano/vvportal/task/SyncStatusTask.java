/*
 * Clears the download directories. When that returns 1, it resets download status in the bookshelf
 * database and empties the viewer tables, then reports an integer status on the UI thread. The
 * clearing and reset steps run while holding BookSyncManager's lock object, so they do not
 * interleave with other code synchronized on it. The status is -1 when no SD card is mounted or a
 * database step throws, 0 if clearing threw, and otherwise the value clearDownloadDirs returned.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.book.TableCleaner;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.util2.CacheDirectories;

public class SyncStatusTask extends AsyncTask<Void, Void, Integer> {

    public interface StatusListener {
        void onStatus(int status);
    }

    private StatusListener listener;
    /**
     * This field caches the status for late listeners and is set only in onPostExecute. It is
     * distinct from the local of the same name in doInBackground.
     */
    private int result;
    private boolean done;

    public SyncStatusTask(StatusListener listener) {
        this.listener = listener;
    }

    private void notifyListener(int status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
        Integer result;
        try {
            if (CacheDirectories.isSdCardMounted()) {
                // 0 is kept if clearDownloadDirs throws, so a failed clear reports 0 and skips the
                // database reset.
                result = 0;

                Object lock = BookSyncManager.getInstance().getLock();
                synchronized (lock) {
                    try {
                        result = FileHelper.clearDownloadDirs();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    // Only reset the databases once the directories were cleared
                    if (result == 1) {
                        BookItemFactory.getInstance().resetDownloadStatus(bookshelfAccessor);

                        // The bookshelf reset runs first. If it throws, the outer catch turns
                        // result into -1 and the viewer tables are not cleared.
                        TableCleaner.clearAllTables(viewerAccessor);
                    }

                }

            } else {
                result = -1;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // This also overwrites a 1 from a successful directory clear when a later database
            // step throws.
            result = -1;
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
        return result;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
        if (done) {
            // Before completion this only stores the listener; after completion it replays the
            // cached status.
            notifyListener(result);
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        done = true;
        result = integer;
        notifyListener(integer);
    }
}
