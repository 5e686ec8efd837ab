package com.bravano.vvportal.storage.record;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.LessonNodeHelper;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.model.EpubPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores the bookmarks of the EPUB reader in the viewer database, off the main thread, and clears the reader's
 * cached chapter files.
 */
public class StatsRecorder {
    /** Directory under the cache directory where the reader keeps the text of chapters. */
    public static final String PAGE_CACHE_DIR = "epubx_pages";

    private static volatile StatsRecorder instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static StatsRecorder getInstance() {
        if (instance == null) {
            synchronized (StatsRecorder.class) {
                if (instance == null) {
                    instance = new StatsRecorder();
                }
            }
        }
        return instance;
    }

    private static int memberId() {
        return VVPApplication.instance.member == null ? -1 : VVPApplication.instance.member.id;
    }

    /**
     * @param bookmarks bookmarks of the book
     * @param index     the one to store
     * @param title     text shown for it in the bookmark list
     */
    public void addBookmark(ArrayList<EpubHighlight> bookmarks, int index, String title, final int bookId, String bookKey) {
        if (bookmarks == null || index < 0 || index >= bookmarks.size()) {
            return;
        }
        EpubHighlight bookmark = bookmarks.get(index);
        final BookmarkItem item = new BookmarkItem(bookmark.chapter, bookmark.position, title, 0, bookmark.time);
        final int memberId = memberId();
        executor.execute(() -> {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().saveBookmark(accessor, bookId, item, memberId);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /** Deletes the bookmarks on the screen page {@code position} of its chapter. */
    public void deleteBookmark(EpubPosition position, final int bookId, String bookKey) {
        int percent = position.pageCount == 0 ? 0 : (int) ((float) position.pageIndex / position.pageCount * 100000.0f);
        final LessonNodeHelper model = new LessonNodeHelper(position.chapter, percent, position.pageIndex, position.pageCount);
        final int memberId = memberId();
        executor.execute(() -> {
            ViewerAccessor accessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().deleteBookmark(accessor, bookId, model, memberId);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /** Deletes the chapter files the reader wrote under the cache directory. */
    public void clearCache(String cacheDir) {
        final File dir = new File(cacheDir, PAGE_CACHE_DIR);
        executor.execute(() -> delete(dir));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
