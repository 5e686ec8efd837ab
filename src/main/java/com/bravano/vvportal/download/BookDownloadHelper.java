package com.bravano.vvportal.download;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download2.PageLoadManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;

public class BookDownloadHelper {

    public static void stopDownload(final int bookId) {
        VVPApplication.instance.executor.execute(() -> {
            synchronized (BookSyncManager.getInstance()) {
                ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
                try {
                    Book2 current = PageLoadManager.getInstance().getRequest();
                    if (current != null && current.bookId == bookId) {
                        PageLoadManager.getInstance().reset();
                    }
                    if (VVPApplication.instance.member != null) {
                        DownloadController.stopDownload(viewer, bookId, VVPApplication.instance.member.id);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    ViewerDbManager.getInstance().release();
                }
            }
        });
    }
}
