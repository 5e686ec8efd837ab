package com.bravano.vvportal.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.portal.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.lrc.LrcData;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** J18: a course opened from the store shows its playlist, a free lesson plays with its lyrics, repeat and next work,
 *  and the unpaid course refuses its paid lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoursePlayerTest.ShadowValidSurfaceView.class)
public class CoursePlayerTest extends ServerTest {
    /** On a device the video view's holder always has a surface; Robolectric's has none. */
    @Implements(SurfaceView.class)
    public static class ShadowValidSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** Runs the main looper and its clock (playback and its progress run on it) for the given time. */
    public static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The playback service, bound as Android binds it for the multimedia screen. */
    public static MultimediaService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        MultimediaService service = Robolectric.buildService(MultimediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultimediaService.class), service.onBind(null));
        return service;
    }

    /** Taps the course in the store feed and follows the loading screen to the multimedia screen. */
    public static ActivityController<MultimediaActivity> openCourse(Activity store, String name) throws InterruptedException {
        StoreLauncher.clickFeedItem(store, name);
        Intent loading = shadowOf(store).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        ViewerLoadingActivity loader = Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(AccountStandIn.await(() -> (next[0] = shadowOf(loader).getNextStartedActivity()) != null));
        assertEquals(MultimediaActivity.class.getName(), next[0].getComponent().getClassName());
        ActivityController<MultimediaActivity> controller = Robolectric.buildActivity(MultimediaActivity.class, next[0]).setup();
        play(100);
        return controller;
    }

    /** The text of the playlist row's view with the given id, in the row of the lesson's name: the playlist button shows the
     *  list, laid out at 1080x1920. */
    public static TextView rowText(Activity activity, String lesson, int id) {
        if (activity.findViewById(R.id.container_multimedia_playlist).getVisibility() != View.VISIBLE) {
            activity.findViewById(R.id.btn_multimedia_playlist).performClick();
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return ((View) StoreLauncher.findText(activity.findViewById(R.id.rv_multimedia_playlist), lesson).getParent()).findViewById(id);
    }

    @Test
    public void storeCourseShowsPlaylistPlaysFreeLessonsWithLyrics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int id = 5011; id <= 5013; id++) {
            // what the device's decoder reports for the server's lesson files (2, 3 and 4 s long)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(server.getBaseUrl() + "/files/vvdemo/media/audiodemo/" + id + ".wav")),
                    new ShadowMediaPlayer.MediaInfo((id - 5009) * 1000, 0));
        }
        MultimediaService service = bindService();

        // the store's feed item opens the course: BookOpener -> loading screen -> multimedia screen
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        ActivityController<MultimediaActivity> controller = openCourse(store.get(), "Spoken English");
        MultimediaActivity activity = controller.get();

        RecyclerView list = activity.findViewById(R.id.container_multimedia_playlist).findViewById(R.id.rv_multimedia_playlist);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("00:03", rowText(activity, "Lesson 2: Numbers", R.id.tv_playlist_lesson_duration).getText().toString());
        assertEquals("Lesson 1: Hello", ((TextView) activity.findViewById(R.id.tv_multimedia_title)).getText().toString());
        assertTrue(service.isPlaying());

        // the lesson's lyrics come from the server and follow the playback
        assertTrue(AccountStandIn.await(() -> activity.getLrcData() != null));
        LrcData lyrics = activity.getLrcData();
        assertEquals(2, lyrics.lines.size());
        play(800);
        assertEquals("Nice to meet you.", lyrics.lines.get(1).text);
        assertTrue(lyrics.lines.get(1).highlighted);
        assertFalse(lyrics.lines.get(0).highlighted);

        // repeat one: the lesson starts again when it ends
        activity.findViewById(R.id.btn_multimedia_repeat).performClick();
        assertEquals(MultimediaService.REPEAT_ONE, service.getRepeatMode());
        play(1000);
        assertEquals("Lesson 1: Hello", activity.getMediaDetail().name);
        assertTrue(service.isPlaying());
        assertTrue(service.getCurrentPosition() < 1000);

        // paused, tapping the next lyric line seeks there and highlights it
        activity.findViewById(R.id.btn_multimedia_play).performClick();
        activity.findViewById(R.id.btn_multimedia_lrc).performClick();
        play(300);
        LrcData replayed = activity.getLrcData();
        assertTrue(replayed.lines.get(0).highlighted);
        StoreLauncher.click(StoreLauncher.findText(activity.findViewById(R.id.rv_multimedia_lrc), "Nice to meet you."));
        play(300);
        assertEquals(1000, service.getCurrentPosition());
        assertTrue(replayed.lines.get(1).highlighted);
        assertFalse(replayed.lines.get(0).highlighted);
        activity.findViewById(R.id.btn_multimedia_play).performClick();
        play(100);

        // next plays the second free lesson; the third is paid and the unpaid course refuses it
        activity.findViewById(R.id.btn_multimedia_next).performClick();
        play(100);
        assertEquals("Lesson 2: Numbers", activity.getMediaDetail().name);
        assertTrue(service.isPlaying());
        activity.findViewById(R.id.btn_multimedia_next).performClick();
        play(100);
        assertEquals("Lesson 2: Numbers", activity.getMediaDetail().name);
        assertEquals(activity.getString(R.string.sts_17004), ShadowToast.getTextOfLatestToast());
        assertFalse(service.play(2));
        play(100);
        assertEquals(activity.getString(R.string.mm_lesson_needs_purchase), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getMediaDetail());
        assertEquals("Lesson 2: Numbers", activity.getMediaDetail().name);

        controller.pause().stop().destroy();
    }

    @Test
    public void lessonWhoseMediaFailsStaysOnThatLessonStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String media = server.getBaseUrl() + "/files/vvdemo/media/audiodemo/";
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(2000, 0);
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(media + "5011.wav")), broken);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(media + "5012.wav")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MultimediaService service = bindService();
        ActivityController<MultimediaActivity> controller = openCourse(Robolectric.buildActivity(BookStoreActivity.class).setup().get(), "Spoken English");
        assertTrue(service.isPlaying());

        play(1000);
        assertEquals("Lesson 1: Hello", controller.get().getMediaDetail().name);
        assertFalse(service.isPlaying());
        controller.pause().stop().destroy();
    }
}
