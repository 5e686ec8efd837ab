package com.bravano.vvportal.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import cn.touchv.portal.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.book.EncryptMediaDao;
import com.bravano.vvportal.database.book.LessonDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.multimedia.CoursePlayerTest;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** J19: a lesson of an on-demand course downloads from the player's playlist (offline, the warning shows instead), stays
 *  downloaded when the unchanged course opens again and then plays from its file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoursePlayerTest.ShadowValidSurfaceView.class)
public class MediaDownloadTest extends ServerTest {

    private static int lessonStatus() {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            return LessonDao.getLessonFileStatus(viewer, 411, 1);
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    @Test
    public void lessonDownloadsFromPlaylistStaysAfterReopenAndPlaysFromFile() throws Exception {
        CoursePlayerTest.bindService();
        BookDownloadTest.network(ConnectivityManager.TYPE_WIFI);
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        ActivityController<MultimediaActivity> player = CoursePlayerTest.openCourse(store.get(), "Listening");
        String lesson = "Lesson 1: Greetings";

        // offline the download control only warns
        BookDownloadTest.network(-1);
        CoursePlayerTest.rowText(player.get(), lesson, R.id.tv_playlist_lesson_state).performClick();
        assertEquals(player.get().getString(R.string.sts_14022), ShadowToast.getTextOfLatestToast());

        // online the lesson's audio downloads through the VOD downloader
        BookDownloadTest.network(ConnectivityManager.TYPE_WIFI);
        CoursePlayerTest.rowText(player.get(), lesson, R.id.tv_playlist_lesson_state).performClick();
        assertTrue(AccountStandIn.await(() -> lessonStatus() == 3));
        // its row shows it downloaded when the download ends, not only when the course opens again
        MultimediaActivity playing = player.get();
        assertTrue(AccountStandIn.await(() -> playing.getString(R.string.mm_lesson_downloaded)
                .contentEquals(CoursePlayerTest.rowText(playing, lesson, R.id.tv_playlist_lesson_state).getText())));
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        EncryptMediaInfo media;
        try {
            media = EncryptMediaDao.getInstance().loadEncryptMedia(viewer, 411, server.getBaseUrl() + "/files/vvdemo/media/audiolesson/4111.wav", 2, 3);
        } finally {
            ViewerDbManager.getInstance().release();
        }
        assertEquals(44 + 8000 * 2, new File(media.localPath).length());
        player.pause().stop().destroy();

        // opened again (the stopped service is a new one), the unchanged course keeps the lesson downloaded and plays it
        // from the file (only it is known to the decoder)
        MultimediaService service = CoursePlayerTest.bindService();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.localPath), new ShadowMediaPlayer.MediaInfo(2000, 0));
        store.get().onBackPressed();
        player = CoursePlayerTest.openCourse(store.get(), "Listening");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mm_lesson_downloaded),
                CoursePlayerTest.rowText(player.get(), lesson, R.id.tv_playlist_lesson_state).getText().toString());
        assertTrue(AccountStandIn.await(() -> {
            CoursePlayerTest.play(50);
            return service.isPlaying();
        }));
        assertEquals(3, lessonStatus());
        player.pause().stop().destroy();
    }
}
