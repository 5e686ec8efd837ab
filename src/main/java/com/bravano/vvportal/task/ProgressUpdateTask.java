/*
 * Writes a bookshelf entry's status and progress to the bookshelf database off the UI thread.
 * execute takes three integers in the order status, bookshelf id, progress.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;

public class ProgressUpdateTask extends AsyncTask<Integer, Void, Void> {

    public ProgressUpdateTask() {
    }

    @Override
    protected Void doInBackground(Integer... integers) {
        // execute must receive at least three integers, or these reads throw
        // ArrayIndexOutOfBoundsException.
        int status = integers[0];
        int bookshelfId = integers[1];
        int progress = integers[2];

        // A -1 in bookshelfId or progress skips the write entirely, while a status of -1 is still
        // written.
        if (bookshelfId != -1 && progress != -1) {
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                DatabaseTasks.updateStatus(bookshelfAccessor, bookshelfId, progress, status);
            } finally {
                // In finally, so the accessor taken above is released even when updateStatus
                // throws.
                BookshelfDbManager.getInstance().release();
            }
        }

        return null;
    }
}
