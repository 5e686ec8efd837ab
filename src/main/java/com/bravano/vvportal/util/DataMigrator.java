/*
 * Runs one-off data migrations after an upgrade, choosing them by comparing the previously
 * installed version against fixed thresholds. Each threshold is checked on its own, so an older
 * version also runs every later step. Database steps are queued on the application executor; each
 * borrows its own accessors, releases them in finally, and logs errors instead of propagating
 * them. The single instance comes from getInstance.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.book.TableCleaner;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.AppVersion;
import com.bravano.vvportal.settings.AppPrefs;

import java.util.ArrayList;

/**
 * 应用升级后按旧版本号执行的数据迁移。
 */
public final class DataMigrator {
    private DataMigrator() {}

    // 按旧版本号执行对应的数据迁移
    public void upgradeFromVersion(String veVal) {
        // For example, "2.20.0" is not older than 2.19.0, so it skips migrateV219 but queues
        // migrateV222 and migrateV226, then extracts the EPUB style. The queued tasks may still be
        // running when this method returns.
        AppVersion curVersion = new AppVersion(veVal);
        AppVersion v2_19_0 = new AppVersion("2.19.0");

        if (curVersion.isOlderThan(v2_19_0)) {
            // The preference is written synchronously before the task is queued, so it stays set
            // even if that task later fails.
            AppPrefs.saveVersion219Stuff(1);
            migrateV219();
        }
        AppVersion v2_22_0 = new AppVersion("2.22.0");
        if (curVersion.isOlderThan(v2_22_0)) {
            migrateV222();
        }
        AppVersion v2_26_0 = new AppVersion("2.26.0");
        if (curVersion.isOlderThan(v2_26_0)) {
            migrateV226();
        }
        AppVersion v2_26_4 = new AppVersion("2.26.4");
        if (curVersion.isOlderThan(v2_26_4)) {
            FontFileHelper.extractEpubStyle();
        }
    }

    /**
     * Passes every type-0 book id to setBookUpdateStatus in a single call.
     */
    private void migrateV222() {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                ArrayList<Integer> bookList = BookDao.getInstance().queryBookIdsByType(viewerAccessor, 0);

                BookDao.getInstance().setBookUpdateStatus(viewerAccessor, bookList);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
            }
        });
    }

    private void migrateV219() {
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor BookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                // Delete all existing purchase records
                BuyRecordManager.getInstance().deleteAllBuyRecords(BookshelfAccessor);

                // Type-0 books have their update time reset in one call. Then each book separately
                // has its download status set to 13 and its cdhh files deleted.
                ArrayList<Integer> bookList = BookDao.getInstance().queryBookIdsByType(viewerAccessor, 0);

                BookDao.getInstance().resetBookUpdateTime(viewerAccessor, bookList);
                for (Integer elem : bookList) {
                    BookDao.getInstance().resetFileDownloadStatus(viewerAccessor, elem, 13);
                    FileHelper.deleteCdhhFiles(elem);
                }
            } catch (Exception e) {
                // An exception stops the loop, so books already handled stay reset while later
                // ones are left untouched, and the task is not retried.
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    // 清除查询到的书籍数据及其目录
    private void migrateV226() {
        VVPApplication.instance.executor.execute(() -> {
            // Holds the BookSyncManager lock for the whole cleanup, so it cannot interleave with
            // other code that synchronizes on that lock.
            synchronized (BookSyncManager.getInstance().getLock()) {
                ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();

                try {
                    ArrayList<Integer> bookList = BookDao.getInstance().queryBookIdsByType(viewerAccessor, 1);

                    for (Integer elem : bookList) {
                        // Clears table rows before deleting the directory; a failure in either
                        // step skips the remaining books.
                        TableCleaner.clearByBookId(viewerAccessor, elem);
                        FileHelper.deleteBookDir(elem);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }

    /**
     * Uses double-checked locking; the volatile field makes a fully built instance visible to
     * other threads.
     */
    public static DataMigrator getInstance() {
        if (instance == null) {
            synchronized (DataMigrator.class) {
                if (instance == null) {
                    instance = new DataMigrator();
                }
            }
        }
        return instance;
    }

    private static volatile DataMigrator instance;

}
