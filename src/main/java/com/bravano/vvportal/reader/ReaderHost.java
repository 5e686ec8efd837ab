/*
 * Receives the ReaderView through onResult and answers its page-count queries.
 */
package com.bravano.vvportal.reader;

import com.bravano.vvportal.ResultCallback;

public interface ReaderHost extends ResultCallback<ReaderView>{
    int getBookPages();
    int getChapterStart(int chapterIndex);
}
