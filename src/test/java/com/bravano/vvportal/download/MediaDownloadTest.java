package com.bravano.vvportal.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.database.book.EncryptMediaDao;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;
import com.bravano.vvportal.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J19: a course's on-demand lesson audio downloads through the VOD downloader and its lesson is recorded as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTest {

    private static int lessonStatus() {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            return LessonDao.getLessonFileStatus(viewer, 411, 1);
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    @Test
    public void lessonAudioDownloadsAndIsRecorded() throws Exception {
        ApiServer server = BookDownloadTest.startApp();
        BookDownloadTest.network(ConnectivityManager.TYPE_WIFI);
        DownloadController.startDownloadOrWarn(BookDownloadTest.shelve(411, "audiolesson"));
        assertTrue(AccountStandIn.await(() -> lessonStatus() == 3));

        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        EncryptMediaInfo media;
        try {
            media = EncryptMediaDao.getInstance().loadEncryptMedia(viewer, 411,
                    server.getBaseUrl() + "/files/vvdemo/media/audiolesson/4111.wav", 2, 3);
        } finally {
            ViewerDbManager.getInstance().release();
        }
        assertEquals(44 + 8000 * 2, new File(media.localPath).length());
        AccountStandIn.stop(server);
    }
}
