package com.bravano.vvportal.epubx;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bravano.vvportal.epubx.activity.model.PageTarget;

import java.util.ArrayList;

/**
 * The reader engine of an EPUB book (chapters are the pages of the activity's pager) and the screen that shows it.
 */
public interface EpubReaderHost {

    interface Controller {
        void init(String userAgent, String themeColor, boolean doublePage, boolean doublePageDisabled, WebView webView,
                  int bookId, int textSize, float lineSpacing, String fontPath, boolean trial, int lastPage,
                  boolean scrollMode, int width, int height);

        void setViewSize(int width, int height);

        void setStyle(String themeColor, String textColor, String linkColor, String highlightColor);

        void setTextSize(int textSize, float lineSpacing);

        void setLineSpacing(int textSize, float lineSpacing);

        void setFontPath(String fontPath);

        void setNotes(int bookId, ArrayList<Object> notes);

        boolean isFixedLayout();

        boolean isPlayingAudio();

        boolean isPlayingVideo();

        /** Number of chapters. */
        int getPageCount();

        String getPageTitle(int page);

        /** File holding the text of the chapter. */
        String getPagePath(int page);

        /** Screen pages of the whole book for these settings, or 0 while they are being computed. */
        int computePageCount(int bookId, int textSize, float lineSpacing, String fontPath, boolean twoPanel, int pageCount);

        /** Whether page counts measured by the shown chapters are announced with a ComputeEvent. */
        void setNeedCompute(boolean needCompute);

        /** The chapter with its first and last screen page in the book. */
        PageTarget getPageRange(int page);

        /** The chapter and the screen page inside it of a screen page of the book (from 1). */
        PageTarget findPageTarget(int absolutePage);

        /** The chapter and the screen page inside it at a share (0..1) of the chapter. */
        PageTarget findPosition(int page, float percent);

        /** Screen page inside the chapter at which its last screen page starts. */
        int getStartOffset(int page);

        /** Opens the book file kept in the directory of the book. */
        boolean open(int bookId, String bookKey);

        boolean isOpen();

        /** The chapter as a page of the reader, with the reader's style. */
        String getChapterHtml(int page, String anchor);

        String getChapterUrl(int page);

        /** Chapter of a link target inside the book, or 0. */
        int findChapter(String url);

        WebResourceResponse interceptRequest(String url);

        /** Screen pages a shown chapter measured. */
        void setMeasuredPageCount(int page, int count);

        void setMediaPlaying(boolean video, boolean playing);

        void saveState();

        void release();
    }

    interface Listener {
        void setController(Controller controller);

        void changeBackgroundColor(int color);
    }
}
