/*
 * Saves one book's page-count record off the main thread. The constructor captures the layout
 * parameters and the JSON record, and doInBackground passes them to BookOpener's
 * saveReadingProgress with the current time in whole seconds.
 */
package com.bravano.vvportal.epub.web;

import android.os.AsyncTask;

import com.bravano.vvportal.launch.BookOpener;

public class ComputeRecordTask extends AsyncTask<Void, Void, Void> {
    private final int bookId;
    private final int fontSize;
    private final float fontScale;
    private final int layoutHash;
    private final boolean landscape;
    private final String recordJson;
    private boolean needsRefresh;

    public ComputeRecordTask(int bookId, int fontSize, float fontScale, int layoutHash, boolean landscape, String recordJson, boolean needRefresh) {
        this.bookId = bookId;
        this.fontSize = fontSize;
        this.fontScale = fontScale;
        this.layoutHash = layoutHash;
        this.landscape = landscape;
        this.recordJson = recordJson;
        this.needsRefresh = needRefresh;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Dividing milliseconds by 1000 gives seconds, so 1700000000123 ms becomes 1700000000.
        BookOpener.getInstance().saveReadingProgress(bookId, fontSize, fontScale, layoutHash, landscape, recordJson, System.currentTimeMillis() / 1000);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {


    }
}
