package com.bravano.vvportal.record.task;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.model.PageState;
import com.bravano.vvportal.viewer.epub.page.EpubPageManager;
import com.bravano.vvportal.viewer.epub.state.EpubState;

import java.util.ArrayList;

/**
 * Keeps the EPUB reading records (position and bookmarks of each book and member) in the viewer database's
 * epub_read_record and epub_bookmark tables; writes off the main thread.
 */
public class RecordWorker {
    private static RecordWorker instance;

    public static synchronized RecordWorker getInstance() {
        if (instance == null) {
            instance = new RecordWorker();
        }
        return instance;
    }

    /**
     * Puts the saved position and bookmarks of the state's book into the state.
     */
    public void loadRecord(EpubState state) {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            Object[] record = BookDao.getInstance().queryEpubReadRecord(viewer, state.bookId, state.userId);
            if ((Integer) record[0] > 0) {
                state.chapterIndex = (Integer) record[0];
                state.readPercentage = (Float) record[1];
            }
            state.bookmarks.clear();
            for (BookmarkItem item : BookDao.getInstance().queryBookmarks(viewer, state.bookId, state.userId)) {
                state.bookmarks.add(new EpubHighlight(item.sectionNo, item.percent, item.text, item.addTime));
            }
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    public void saveReadProgress(int bookId, int userId, int chapterIndex, float readPercentage, long time) {
        BookOpener.getInstance().saveReadingRecord(bookId, userId, chapterIndex, readPercentage, time);
    }

    /**
     * Saves the bookmark at {@code index}, named by the title of the chapter of the page {@code resIndex}.
     */
    public void addBookmark(ArrayList<EpubHighlight> bookmarks, int index, int resIndex, EpubPageManager manager,
                            int bookId, int userId) {
        EpubHighlight bookmark = bookmarks.get(index);
        PageState page = manager.getPageStateByIndex(resIndex);
        String title = manager.getChapterTitle(page.isEmpty() ? bookmark.chapter : page.chapterIndex);
        ArrayList<BookmarkItem> items = new ArrayList<>();
        items.add(new BookmarkItem(bookmark.chapter, bookmark.position, title, 0, bookmark.time));
        BookOpener.getInstance().saveAnnotationText(items, 0, null, bookId, userId);
    }

    /**
     * Deletes the saved bookmarks on the page of the state.
     */
    public void deleteBookmark(final PageState state, final int bookId, final int userId) {
        if (state.isEmpty()) {
            return;
        }
        final int from = (int) ((float) (state.pageIndex - 1) / state.pageCount * 100000);
        final int to = (int) ((float) state.pageIndex / state.pageCount * 100000);
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
            try {
                viewer.delete("epub_bookmark", "bookmark_book_id =? AND bookmark_member_id =? AND "
                                + "bookmark_section_no =? AND bookmark_percent >=? AND bookmark_percent <?",
                        new String[]{String.valueOf(bookId), String.valueOf(userId),
                                String.valueOf(state.chapterIndex), String.valueOf(from), String.valueOf(to)});
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Records go straight to the database: the viewer keeps no record files in its cache directory.
     */
    public void clearCache(String cacheDir) {
    }
}
