/*
 * Keeps a single shared opener that sends each open request to a screen chosen by book type and
 * runs reading-state saves and cleanup on the application executor. Open requests branch three
 * ways: micro-library books are loaded from the database on an RxJava io thread and then launched
 * with extras; course books load the book and its playlist and post a MediaTaskConfig event; the
 * rest send a playback event, build an intent with createIntent and start it through launchBook.
 * The ids stored by setPendingIds are what closeBook later cleans up, and closeBook then resets
 * them to -1. Each save job takes a database accessor from its manager and releases it in a
 * finally block. restoreLastOpened reads back the five-value record written through AppPrefs by
 * recordReadTime and clearLastOpened.
 */
package com.bravano.vvportal.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.data.event.MediaTaskConfig;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.book.TableCleaner;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.download.store.DownloadInfoStore;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.LessonNodeHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Dimension;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.event.PlayerControls;
import com.bravano.vvportal.multimedia.event.PlayerState;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.model.book.PageSizeRecord;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util.FileHelper;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.CollectionHelper;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;

import androidx.core.util.Pair;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state apart from the three pending fields, so every caller shares the one book that was
 * last marked as pending.
 */
public class BookOpener {
    /**
     * It is volatile so that the double-checked locking in getInstance never hands out a reference
     * to an object that is only partly built.
     */
    private static volatile BookOpener instance = null;

    /**
     * The pending fields are written only by setPendingIds and are read by closeBook, where -1
     * means that no book or catalog needs cleanup.
     */
    private int pendingBookId;
    private int pendingCatalogId;
    private int pendingType;

    private BookOpener() {
    }

    /**
     * The first null check skips the lock once the instance exists, and the second check inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static BookOpener getInstance() {
        if (instance == null) {
            synchronized (BookOpener.class) {
                if (instance == null) {
                    instance = new BookOpener();
                }
            }
        }
        return instance;
    }

    /**
     * Passes null for the book and media details, so BookActivity receives no preset values.
     */
    public void openBook(Activity book, int catalogId, int bookType) {
        openBookWithInfo(book, catalogId, bookType, null, null);
    }

    /**
     * Takes the id, catalog ids and type from the given record and forwards them together with the
     * start page and playlist flag.
     */
    public void openBookAtPage(Activity book, Book2 bookInfo, int firstPageId, boolean needInitAsNext) {
        openBookAtLesson(book, bookInfo.id, bookInfo.catalogId, bookInfo.catalogIdf, bookInfo.idf, bookInfo.type, firstPageId, needInitAsNext);
    }

    /**
     * The type decides the route. Micro-library books are looked up by id, course books only
     * notify the store screen, and every other type opens at the given lesson.
     */
    public void openBookAtLesson(Activity activity, int bookId, int catalogId, String catalogIdf, String bookIdf,
                                 int bookType, int firstPageId, boolean needInitAsNext) {
        if (StatusChecks.isMicroLib(bookType)) {
            openBookFromDatabase(activity, bookId);
        } else if (StatusChecks.isCourse(bookType)) {
            openBookAndNotifyStore(activity, bookId);
        } else {
            openBookLesson(activity, bookId, catalogId, catalogIdf, bookIdf, bookType, firstPageId, needInitAsNext);
        }
    }

    /**
     * The static BookActivity values are set before the type check, so they are in place before
     * any screen starts.
     */
    public void openBookWithInfo(Activity activity, int bookId, int bookType, Book2 bookInfo, MediaDetail detail) {
        BookOpener.setBookActivityParams(bookInfo, detail);
        if (StatusChecks.isMicroLib(bookType)) {
            openBookFromDatabase(activity, bookId);
        } else if (VVPApplication.instance.member != null) {
            registerPlaybackEvent(bookId, bookType);

            Intent intent = createIntent(activity, bookType);

            // fromUser is false here, so no open record is inserted or uploaded.
            launchBook(activity, intent, bookId, bookType, false, 0, "", "");
        }
    }

    /**
     * Works like openBookWithInfo, except that course books are routed to the store notification
     * and that the launch is recorded as a user open together with its catalog source.
     */
    public void openBookWithSource(Activity activity, int bookId, int bookType, int catalogId, String catalogFilter, String bookIdf) {
        if (StatusChecks.isMicroLib(bookType)) {
            openBookFromDatabase(activity, bookId);
        } else if (StatusChecks.isCourse(bookType)) {
            openBookAndNotifyStore(activity, bookId);
        } else if (VVPApplication.instance.member != null) {
            registerPlaybackEvent(bookId, bookType);

            Intent intent = createIntent(activity, bookType);

            // Clears any BookActivity values left over from an earlier open, so the viewer does
            // not reuse them.
            setBookActivityParams(null, null);

            launchBook(activity, intent, bookId, bookType, true, catalogId, catalogFilter, bookIdf);
        }
    }

    /**
     * The application-wide pending id is read and then reset to -1 straight away, so a book is
     * opened from it only once. Values of 0 or below open nothing, and the type is always 1.
     */
    public void openPendingBook(Activity book) {
        VVPApplication application = VVPApplication.instance;
        int bookId = application.pendingBookId;
        application.pendingBookId = -1;
        if (bookId > 0) {
            openBook(book, bookId, 1);
        }
    }

    /**
     * The Completable runs on the io scheduler and its subscription result is dropped, so a
     * failure shows up only in ErrorLogger.
     */
    @SuppressLint("CheckResult")
    private void openBookFromDatabase(Activity book, int bookId) {
        // The micro-library path needs a signed-in member because openBookWithExtras goes on to
        // launchBook with fromUser set to true.
        if (VVPApplication.instance.member != null) {
            Completable.fromAction(() -> {
                BookshelfAccessor bPortalDb = BookshelfDbManager.getInstance().getAccessor();
                ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                try {
                    Book2 bookInfo = BookItemFactory.getInstance().getBook(bPortalDb, viewerAccessor, bookId);
                    // When no record is found for the id, no screen opens and no error is logged.
                    if (null != bookInfo) {
                        openBookWithExtras(book, bookId, bookInfo.type, bookInfo.idf, bookInfo.catalogId, bookInfo.catalogIdf, bookInfo.name);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            }).subscribeOn(Schedulers.io()).subscribe(() -> {
            }, ErrorLogger::log);
        }
    }

    /**
     * Loads the book and its multimedia playlist off the main thread and delivers them on the main
     * thread. If the lookup throws, onSuccess is never called, so the subscriber receives nothing.
     */
    private void openBookAndNotifyStore(Activity activity, int bookId) {
        Single.create((SingleOnSubscribe<Pair<Book2, MediaPlaylist>>) e -> {

            BookshelfAccessor bPortalDb = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();

            try {
                Book2 bookInfo = BookItemFactory.getInstance().getBook(bPortalDb, viewerAccessor, bookId);
                // The book's own type is passed to the playlist query, and both flags are false.
                MediaPlaylist playlist = BookDao.getInstance().queryMultimediaBook(viewerAccessor, bookId, bookInfo.type, false, false);
                e.onSuccess(new Pair<>(bookInfo, playlist));
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    if (pair != null) {
                        Book2 bookInfo = pair.first;
                        MediaPlaylist playlist = pair.second;
                        // The event is posted only when the caller is the book store screen; from
                        // any other activity the loaded data is discarded.
                        if (activity instanceof BookStoreActivity) {
                            EventBus.getDefault().post(new MediaTaskConfig(bookInfo, playlist, null, -1, -1, -1));
                        }
                    }
                }, ErrorLogger::log);
    }

    /**
     * When both pending ids are -1 there is nothing to clean up and the method returns. Otherwise
     * the cleanup depends on the pending type.
     */
    public void closeBook() {
        if (pendingCatalogId == -1 && pendingBookId == -1) {
            return;
        }
        // Media, column and course books remove their download tasks by catalog id and clear their
        // media cache by book id, and each step is skipped when its id is -1.
        if (StatusChecks.isMediaBook(pendingType) || StatusChecks.isColumn(pendingType) || StatusChecks.isCourse(pendingType)) {
            if (pendingCatalogId != -1) {
                DownloadController.removeBookTasks(pendingCatalogId);
            }
            if (pendingBookId != -1) {
                clearBookCache(pendingBookId);
            }
        } else if (!StatusChecks.isMicroLib(pendingType)) {
            // 关闭PDFMediaService
            VVPApplication.instance.stopService(new Intent(VVPApplication.instance, PDFMediaService.class));
            // 停止下载线程
            DownloadController.removeBookTasks(pendingBookId);
        }

        // After the type-specific steps, the whole app cache directory is deleted asynchronously
        // for every type.
        deleteFileAsync(VVPApplication.instance.getCacheDir().getAbsolutePath());

        VVPApplication.instance.onViewerClosed();
        BroadcastHelper.sendQuitViewer();

        // Clearing the last-opened record and the pending ids comes last, so a later
        // restoreLastOpened or closeBook does not act on this book again.
        clearLastOpened();
        setPendingIds(-1, -1, -1);
    }

    /**
     * Deletes and then saves the course record for this book and member, so each pair keeps at
     * most one play position.
     */
    public void savePlayRecord(int bookId, int memberId, int lessonNo, int position, long playTime) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().deleteCourseReadRecord(viewerAccessor, bookId, memberId);
                BookDao.getInstance().saveCourseReadRecord(viewerAccessor, bookId, memberId, lessonNo, position, playTime);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * It has package access, so only classes in this package can call it. It replaces the course
     * record for this chapter and section, then updates the record on the bookshelf database, and
     * both accessors are released in finally.
     */
    void saveBookState(int bookId, int chapterId, int sectionId, int pageId, long startTime, int bookType) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor bPortalDb = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().deleteCourseReadRecord(viewerAccessor, bookId, chapterId, sectionId);
                BookDao.getInstance().saveCourseReadRecord(viewerAccessor, bookId, chapterId, sectionId, pageId, startTime);
                DatabaseTasks.updateRecord(bPortalDb, bookId, bookType);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * This is an upsert. A non-empty result from queryComputeResult means a row already exists and
     * is updated, while null or an empty string causes a new row to be saved.
     */
    public void saveReadingProgress(final int bookId, final int outerPageId, float chapterPagePercentage,
                                    final int totalPageCount, final boolean isPdf, String innerPageId, long currentTime) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                String recordCp = BookDao.getInstance().queryComputeResult(viewerAccessor, bookId, outerPageId, chapterPagePercentage, totalPageCount, isPdf);
                if (recordCp != null && !recordCp.isEmpty()) {
                    BookDao.getInstance().updateComputeRecord(viewerAccessor, bookId, outerPageId, chapterPagePercentage, totalPageCount, isPdf, innerPageId, currentTime);
                } else {
                    BookDao.getInstance().saveComputeRecord(viewerAccessor, bookId, outerPageId, chapterPagePercentage, totalPageCount, isPdf, innerPageId, currentTime);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Despite its name, it only deletes the bookmark on the given page for this member.
     */
    public void updateBookStatus(final int pageNo, final int bookId, final int memberId) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().deleteBookmarkByPage(viewerAccessor, bookId, pageNo, memberId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Deletes the EPUB read record keyed by book id and total page count before saving the new
     * one, so a change in the page count leaves the old record in place.
     */
    public void saveReadingRecord(int bookId, int totalPagCount, int currentPage, float chapterPercentage, long readingDate) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().deleteEpubReadRecord(viewerAccessor, bookId, totalPagCount);
                BookDao.getInstance().saveReadRecord(viewerAccessor, bookId, totalPagCount, currentPage, chapterPercentage, readingDate);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });

    }

    /**
     * type is used as an index into bookmarkIdList. An index that is out of range throws, and the
     * error is caught and logged, so nothing is saved. The color is changed on the shared item
     * itself before saving.
     */
    public void saveAnnotationText(ArrayList<BookmarkItem> bookmarkIdList, int type, String color, int text, int showBook) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookmarkItem item = bookmarkIdList.get(type);
                if (item != null) {
                    item.color = color;
                    BookDao.getInstance().saveBookmark(viewerAccessor, text, item, showBook);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Saves a bookmark for the given page and member, with no check for an existing one.
     */
    public void updateLessonState(final int pageNo, final int bookId, final int memberId) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().saveBookmarkPage(viewerAccessor, bookId, pageNo, memberId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Replaces the stored name for this catalog by deleting and then inserting, so repeated calls
     * leave one row.
     */
    public void updateBookName(final int catalogId, final String bookName) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().deleteFontInfo(viewerAccessor, catalogId);
                BookDao.getInstance().insertFontInfo(viewerAccessor, catalogId, bookName);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * The flag is written as the background music play state of the book.
     */
    public void updateBookFlag(final int bookId, final int flag) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().updateBgmPlayState(viewerAccessor, bookId, flag);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Stores the time in whole seconds since the epoch, which is the unit that restoreLastOpened
     * subtracts from.
     */
    public void recordReadTime(int catalogId, int chapterId, int sectionId, int pageId) {
        AppPrefs.saveBookBackground(catalogId, chapterId, (int) (System.currentTimeMillis() / 1000), sectionId, pageId);
    }

    /**
     * Runs on the executor and expects exactly five stored values. Index 0 is used as the id, 1 as
     * the type, 2 as the time in seconds, and 3 and 4 as chapter and section; any other count
     * returns early.
     */
    public void restoreLastOpened(Activity activity) {
        VVPApplication.instance.executor.execute(() -> {
            List<Integer> ids = AppPrefs.getBookBackground();
            if (ids == null || ids.size() != 5) return;
            int catalogId = ids.get(0);
            int type = ids.get(1);
            int readTime = ids.get(2);

            if (catalogId == -1 || type == -1) return;

            int currentTime = (int) (System.currentTimeMillis() / 1000);
            // only reopen a book recorded within the last day
            if (currentTime - readTime < 86400) {
                int chapterId = ids.get(3);
                int sectionId = ids.get(4);
                Book2 bookInfo = null;
                MediaDetail mediaDetail = null;
                // The book record and matching media entry are loaded only when both chapter and
                // section are set. Otherwise the book opens with null details.
                if (chapterId != -1 && sectionId != -1) {
                    BookshelfAccessor bPortalDb = BookshelfDbManager.getInstance().getAccessor();
                    ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                    try {
                        bookInfo = BookItemFactory.getInstance().getBook(bPortalDb, viewerAccessor, catalogId);
                        // The playlist is queried with the fixed type 10, and the entry whose
                        // mediaId equals the stored section becomes the starting media.
                        MediaPlaylist playlist = BookDao.getInstance().queryMultimediaBook(viewerAccessor, catalogId, 10, false, false);
                        for (MediaDetail detail : playlist.mediaList) {
                            if (detail.mediaId == sectionId) {
                                mediaDetail = detail;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        BookshelfDbManager.getInstance().release();
                        ViewerDbManager.getInstance().release();
                    }
                }
                // This is called on the executor thread, and it is reached even if the lookup
                // above failed, in which case bookInfo or mediaDetail stay null.
                openBookWithInfo(activity, catalogId, type, bookInfo, mediaDetail);
            }
        });
    }

    /**
     * Splits the requested ids into four lists: catalog, chapter, page and ignored pages. The
     * ignored page ids are turned into file items before a download task is queued.
     */
    public void saveMediaPlaylist(int bookId, int chapterId, boolean hasPages, int lessonId, int area, boolean preload) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                ArrayList<ArrayList<Integer>> id = CollectionHelper.splitDownloadIds(bookId, chapterId, hasPages, lessonId);
                ArrayList<Integer> catalogList = id.get(0);
                ArrayList<Integer> chapterList = id.get(1);
                ArrayList<Integer> pageList = id.get(2);
                ArrayList<Integer> ignoreList = id.get(3);

                ArrayList<BookFileItem> ignoreBookFileItem = BookDao.getInstance().queryFileItemsByPage(viewerAccessor, bookId, ignoreList);

                // A task is added only when at least one list is non-empty. For example, four
                // empty lists give a total of 0 and no task is queued.
                if (catalogList.size() + chapterList.size() + pageList.size() + ignoreBookFileItem.size() > 0) {
                    BookSyncManager.getInstance().addDownloadTask(bookId, area, preload, catalogList, chapterList, pageList, ignoreBookFileItem);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Deletes the bookmark at the given chapter position for this member. Nothing is saved here.
     */
    public void saveEpubProgress(LessonNodeHelper chapterIdx, int bookId, int memberId) {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDao.getInstance().deleteBookmark(viewerAccessor, bookId, chapterIdx, memberId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Draws onto src itself and returns the same bitmap, so src must be mutable for the Canvas.
     * The scale is the bitmap width divided by the basis width; a 1200-pixel bitmap over a
     * 600-unit basis gives 2.0, which maps a left edge of 10 to 20.
     */
    public Bitmap drawHighlights(Bitmap src, RectF basisSize, HashMap<Integer, RectF> rects, ArrayList<Integer> types) {
        float srcW = basisSize.width();

        Canvas canvas = new Canvas(src);
        Paint paint = new Paint();
        double percentage = src.getWidth() / srcW;
        for (Map.Entry<Integer, RectF> rectEntry : rects.entrySet()) {
            RectF rect = rectEntry.getValue();
            // Every rectangle is yellow unless its key appears in types, in which case it is red.
            // A null types list leaves all of them yellow.
            int color = 0xffffff00;
            if (types != null && types.contains(rectEntry.getKey())) {
                color = 0xffff0000;
            }
            paint.setColor(color);
            // setAlpha comes after setColor because setColor also sets the alpha to the color's
            // full 0xff. 138 out of 255 is about 54 percent opacity.
            paint.setAlpha(138);
            canvas.drawRect((int) (rect.left * percentage), (int) (rect.top * percentage),
                    (int) (rect.right * percentage), (int) (rect.bottom * percentage), paint);
        }
        return src;
    }

    /**
     * Returns null when no member is signed in, and returns 0 by 0 when no size is stored for this
     * book and member. The caller owns the accessor and this method does not release it.
     */
    public Dimension getPageSize(ViewerAccessor viewerAccessor, int currentBookId) {
        if (VVPApplication.instance.member != null) {
            PageSizeRecord bookData = DownloadInfoStore.getInstance().findPageSize(viewerAccessor, currentBookId, VVPApplication.instance.member.id);
            return bookData != null ? new Dimension(bookData.width, bookData.height) : new Dimension(0, 0);
        }
        return null;
    }

    /**
     * The directory is resolved on the calling thread and deleted on the executor. Failures are
     * only printed.
     */
    public void clearAllCache() {
        File dir = CacheDirectories.getSystemMediaCacheDir();
        VVPApplication.instance.executor.execute(() -> {
            try {
                CacheDirectories.deleteRecursively(dir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Deletes only this book's media cache directory, using the same async pattern as
     * clearAllCache.
     */
    public void clearBookCache(int bookId) {
        File dir = CacheDirectories.getMediaCacheDir(bookId);
        VVPApplication.instance.executor.execute(() -> {
            try {
                CacheDirectories.deleteRecursively(dir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A single book stops its own playback. Any other item casts its owner to Series and stops
     * each book in it, so an owner of another type throws ClassCastException here.
     */
    public void releaseMultimedia(ItemKey itemKey) {
        if (StatusChecks.isSingleBook(itemKey.typeId)) {
            MultimediaService.stopBook(itemKey.owner.id);
        } else {
            for (Book2 book2 : ((Series) itemKey.owner).bookList) {
                MultimediaService.stopBook(book2.id);
            }
        }
    }

    /**
     * With sync set to true, the deletion runs while holding BookSyncManager's lock, so it does
     * not overlap other code that holds that same lock.
     */
    public void removeBook(ItemKey itemKey, boolean sync) {
        if (!sync) {
            removeBookResources(itemKey);
        } else {
            synchronized (BookSyncManager.getInstance().getLock()) {
                removeBookResources(itemKey);
            }
        }
    }

    /**
     * The caller provides the accessor and keeps responsibility for releasing it. Errors are
     * logged, so a failure part-way through a series leaves the later books uncleared.
     */
    public void deleteBookRecords(ViewerAccessor viewerAccessor, ItemKey itemKey) {
        boolean deleteTables = StatusChecks.isSingleBook(itemKey.typeId);
        try {
            if (deleteTables) {
                TableCleaner.clearByBookId(viewerAccessor, itemKey.owner.id);
            } else {
                ArrayList<Book2> subBookList = ((Series) itemKey.owner).bookList;
                for (Book2 subBook : subBookList) {
                    TableCleaner.clearByBookId(viewerAccessor, subBook.id);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Deletes recursively on the executor and logs any failure, so the caller never waits and
     * never sees an error.
     */
    public void deleteFileAsync(final String path) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                File book = new File(path);
                CacheDirectories.deleteRecursively(book);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Pass -1 for any id that closeBook should skip. closeBook itself calls this with all three
     * values set to -1.
     */
    public void setPendingIds(int bookId, int catalogId, int bookType) {
        pendingBookId = bookId;
        pendingCatalogId = catalogId;
        pendingType = bookType;
    }

    /**
     * For media, column and course types, nothing is posted when no goods are playing. If other
     * goods are playing, PlayerControls is posted; if the same book is playing, PlayerState is
     * posted. Every other type always posts PlayerControls.
     */
    public void registerPlaybackEvent(int bookId, int bookType) {
        if (StatusChecks.isMediaBook(bookType) || StatusChecks.isColumn(bookType) || StatusChecks.isCourse(bookType)) {
            Goods mediaGoods = MultimediaService.getCurrentGoods();
            if (mediaGoods == null) return;
            if (mediaGoods.id != bookId) {
                EventBus.getDefault().post(new PlayerControls());
            } else {
                EventBus.getDefault().post(new PlayerState());
            }
        } else {
            EventBus.getDefault().post(new PlayerControls());
        }
    }

    /**
     * These static fields carry values to BookActivity outside the intent. Callers pass null to
     * keep stale values from reaching a later open.
     */
    public static void setBookActivityParams(Book2 bookInfo, MediaDetail pageMediaDetail) {
        BookActivity.pendingBook = bookInfo;
        BookActivity.pendingMedia = pageMediaDetail;
    }

    /**
     * Micro-library types get MicroLibActivity with IS_PURE set to false. All other types go
     * through ViewerLoadingActivity.
     */
    private Intent createIntent(Activity activity, int bookType) {
        Intent intent;
        if (StatusChecks.isMicroLib(bookType)) {
            intent = new Intent(activity, MicroLibActivity.class);
            intent.putExtra("IS_PURE", false);
        } else {
            intent = new Intent(activity, ViewerLoadingActivity.class);
        }
        return intent;
    }

    /**
     * The id and type extras are added to every launch. When fromUser is true, the open is
     * inserted and uploaded using the member id, so a signed-in member is required.
     */
    private void launchBook(Activity book, Intent intent, int catalogId, int bookType, boolean fromUser, int parentCatalogId, String catalogIdf, String bookIdf) {
        intent.putExtra("KEY_BOOK_ID", catalogId);
        intent.putExtra("KEY_BOOK_TYPE", bookType);
        book.startActivity(intent);
        if (fromUser) {
            DatabaseTasks.insertAndUploadAsync(VVPApplication.instance.member.id, catalogId, 1, parentCatalogId, catalogIdf, bookIdf, null);
        }
    }

    /**
     * Routes through openBookWithSource, so the open is recorded as coming from the user.
     */
    public void openBookInfo(Activity activity, Book2 bookInfo) {
        openBookWithSource(activity, bookInfo.id, bookInfo.type, bookInfo.catalogId, bookInfo.catalogIdf, bookInfo.idf);
    }

    /**
     * The lesson id and playlist flag travel as intent extras, and the BookActivity statics are
     * cleared.
     */
    public void openBookLesson(Activity activity, int bookId, int catalogId, String catalogIdf, String bookIdf, int bookType, int lessonId, boolean openPlaylist) {
        if (VVPApplication.instance.member != null) {
            registerPlaybackEvent(bookId, bookType);

            Intent intent = createIntent(activity, bookType);
            intent.putExtra("KEY_BOOK_LESSON_ID", lessonId);
            intent.putExtra("KEY_OPEN_MEDIA_PLAYLIST", openPlaylist);

            setBookActivityParams(null, null);

            launchBook(activity, intent, bookId, bookType, true, catalogId, catalogIdf, bookIdf);
        }
    }

    /**
     * Marks the book open and records it as pending before launching, so a later closeBook can
     * find its type and id. The catalog slot stays -1.
     */
    private void openBookWithExtras(Activity book, int catalogId, int bookType, String bookIdf, int downloadId, String downloadName, String bookId) {
        VVPApplication.setBookOpenState(
                catalogId,
                true
        );

        setPendingIds(catalogId, -1, bookType);

        registerPlaybackEvent(catalogId, bookType);

        Intent intent = createIntent(book, bookType);

        intent.putExtra("KEY_MICRO_LIB_BOOK_ID", catalogId);
        // The current time in seconds goes with the intent as KEY_MICRO_LIB_BV.
        intent.putExtra("KEY_MICRO_LIB_BV", System.currentTimeMillis() / 1000);
        intent.putExtra("KEY_MICRO_LIB_BOOK_IDF", bookIdf);
        intent.putExtra("KEY_MICRO_LIB_BOOK_CID", downloadId);
        intent.putExtra("KEY_MICRO_LIB_BOOK_CIDF", downloadName);
        intent.putExtra("KEY_MICRO_LIB_BOOK_NAME", bookId);

        setBookActivityParams(null, null);

        launchBook(book, intent, catalogId, bookType, true, downloadId, downloadName, bookIdf);
    }

    /**
     * Marks the book open and clears the application pending id before starting anything. The
     * activity starts on the UI thread and is skipped when intent is null.
     */
    public void startWithTransition(Activity activity, Intent intent, int catalogId) {
        VVPApplication.setBookOpenState(
                catalogId,
                true
        );

        VVPApplication application = VVPApplication.instance;
        application.pendingBookId = -1;

        activity.runOnUiThread(() -> {
            if (intent != null) {
                // The scene transition bundle is used only from Lollipop on. Earlier versions
                // start the activity with no options.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Writes -1 into every id slot but keeps a fresh time, so restoreLastOpened returns at its -1
     * check.
     */
    public void clearLastOpened() {
        AppPrefs.saveBookBackground(-1, -1, (int) (System.currentTimeMillis() / 1000), -1, -1);
    }

    /**
     * A single book deletes its own directory. A series deletes the directory of each of its
     * books, and any error stops the loop and is logged.
     */
    private void removeBookResources(ItemKey itemKey) {
        try {
            boolean deleteFiles = StatusChecks.isSingleBook(itemKey.typeId);
            if (deleteFiles) {
                FileHelper.deleteBookDir(itemKey.owner.id);
            } else {
                Series ser = (Series) itemKey.owner;
                ArrayList<Book2> subBookList = ser.bookList;
                for (int i = 0; i < subBookList.size(); i++) {
                    Book2 subBook = subBookList.get(i);
                    FileHelper.deleteBookDir(subBook.id);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
