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
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.portal.R;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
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

import java.util.ArrayList;
import java.util.List;

/** J18: a course's playlist shows, a free lesson plays, next moves on, an unpaid course refuses a paid lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoursePlayerTest.ShadowValidSurfaceView.class)
public class CoursePlayerTest {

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

    private static MediaDetail lesson(int no, String name) {
        MediaDetail detail = new MediaDetail(500 + no, 204, 10, no, name, "http://127.0.0.1/media/lesson" + no + ".mp3",
                null, 0, 60, 0L, 0, 0, 0, 0, 0, 0, 0, null, new ArrayList<>(), null, null, 0L, 0, 0, 0, null, null, 0,
                no - 1, 0, null, 2, null, 0, null, null);
        return detail;
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void playlistShowsFreeLessonsPlayAndPaidLessonIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MediaDetail> lessons = new ArrayList<>();
        lessons.add(lesson(1, "Lesson 1: Hello"));
        lessons.add(lesson(2, "Lesson 2: Numbers"));
        lessons.add(lesson(3, "Lesson 3: Colours"));
        for (MediaDetail detail : lessons) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(detail.fileUrl)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Book2 book = new Book2();
        book.id = 204;
        book.type = 10;
        book.totalPages = 3;
        book.purchased = false;
        MediaPlaylist course = new MediaPlaylist(204, 10, "Spoken English", "VV Demo", "", "", 0L, 2,
                lessons.size(), 0L, lessons, new ArrayList<>(), 0, 0, null, null);

        MultimediaService service = Robolectric.buildService(MultimediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultimediaService.class),
                service.onBind(null));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultimediaActivity.start(host, book, course, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MultimediaActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MultimediaActivity> controller = Robolectric.buildActivity(MultimediaActivity.class, intent).setup();
        MultimediaActivity activity = controller.get();
        idle(20);

        RecyclerView list = activity.findViewById(R.id.container_multimedia_playlist).findViewById(R.id.rv_multimedia_playlist);
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getItemCount());

        assertEquals("Lesson 1: Hello", activity.getMediaDetail().name);
        assertEquals(60000, service.getDuration());
        assertTrue(service.isPlaying());
        assertEquals("Lesson 1: Hello", ((TextView) activity.findViewById(R.id.tv_multimedia_title)).getText().toString());

        activity.findViewById(R.id.btn_multimedia_next).performClick();
        idle(20);
        assertEquals("Lesson 2: Numbers", activity.getMediaDetail().name);
        assertTrue(service.isPlaying());

        activity.findViewById(R.id.btn_multimedia_next).performClick();
        idle(5);
        assertEquals("Lesson 2: Numbers", activity.getMediaDetail().name);
        assertEquals(activity.getString(R.string.sts_17004), ShadowToast.getTextOfLatestToast());

        assertFalse(service.play(2));
        idle(5);
        assertEquals(activity.getString(R.string.mm_lesson_needs_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals("Lesson 2: Numbers", activity.getMediaDetail().name);

        controller.pause().stop().destroy();
    }
}
