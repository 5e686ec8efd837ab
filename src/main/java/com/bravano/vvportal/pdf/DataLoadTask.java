/*
 * Loads a book on a background thread. When fromCache is set and a member is signed in, it also
 * loads that member's bookmarks, the check statuses and the question sets. onPostExecute unpacks
 * the results into fields and passes them to the callback on the main thread. setCallback replays
 * the stored results to a callback attached after completion.
 */
package com.bravano.vvportal.pdf;

import android.os.AsyncTask;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.viewer.questionbank.db.CheckStatusDao;
import com.bravano.vvportal.viewer.questionbank.db.QuestionDao;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

import java.util.ArrayList;
import java.util.HashMap;

public class DataLoadTask extends AsyncTask<Void, Void, Object[]> {

    /**
     * The extra argument carries the bookmark list built in doInBackground, or null when none was
     * loaded.
     */
    public interface LoadCallback {
        void onDataLoaded(Book2 data, Object extra, int mode, boolean fromCache, HashMap<Integer, Boolean> checkedMap, HashMap<String, QuestionSet> questionMap);
    }

    private LoadCallback callback;
    private int bookId;
    private int mode;
    private boolean fromCache;

    private Book2 data;
    private Object extra;
    private HashMap<Integer, Boolean> checkedMap;
    private HashMap<String, QuestionSet> questionMap;

    /**
     * Set by onPostExecute so that setCallback can deliver stored results at once instead of
     * waiting.
     */
    private boolean loaded;

    public DataLoadTask(LoadCallback callback, int bookId, int mode, boolean fromCache) {
        this.callback = callback;
        this.bookId = bookId;
        this.mode = mode;
        this.fromCache = fromCache;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
        if (loaded) {
            notifyCallback();
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onDataLoaded(data, extra, mode, fromCache, checkedMap, questionMap);
        }
    }

    @Override
    protected void onPostExecute(Object[] result) {
        // loaded is set even when the array is null or has the wrong length, so a later
        // setCallback still fires with whatever fields were already stored.
        loaded = true;
        if (result != null && result.length == 4) {
            data = (Book2) result[0];
            extra = result[1];
            checkedMap = (HashMap<Integer, Boolean>) result[2];
            questionMap = (HashMap<String, QuestionSet>) result[3];
        }
        notifyCallback();
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        // Both accessors are taken here and released in the finally block, pairing each
        // getAccessor with a release on every path.
        ViewerAccessor viewerDb = ViewerDbManager.getInstance().getAccessor();
        BookshelfAccessor bookshelfDb = BookshelfDbManager.getInstance().getAccessor();

        Book2 book2 = null;
        ArrayList bookmarks = null;
        HashMap<Integer, Boolean> checkedMap = null;
        HashMap<String, QuestionSet> questionMap = null;

        try {
            book2 = BookItemFactory.getInstance().getBook(bookshelfDb, viewerDb, bookId);

            // Without fromCache or a signed-in member, only the book is loaded and the other three
            // slots stay null.
            if (fromCache && VVPApplication.instance.member != null) {
                int uid = VVPApplication.instance.member.id;

                DatabaseTasks.markActive(bookId);

                // The mode chooses the bookmark query; a mode matching neither check leaves
                // bookmarks null.
                if (StatusChecks.isType1(mode)) {
                    bookmarks = BookDao.getInstance().queryBookmarks(viewerDb, bookId, uid);
                } else if (StatusChecks.isZeroOrType12(mode)) {
                    bookmarks = BookDao.getInstance().queryBookmarkPages(viewerDb, bookId, uid);
                }

                checkedMap = CheckStatusDao.getInstance().loadStatuses(viewerDb, bookId, uid);
                questionMap = QuestionDao.getInstance().loadQuestions(viewerDb, bookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }

        // onPostExecute reads index 0 as the book, 1 as extra, 2 as the check map and 3 as the
        // question map.
        return new Object[]{book2, bookmarks, checkedMap, questionMap};
    }
}
