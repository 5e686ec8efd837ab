package com.bravano.vvportal.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.multimedia.event.BooleanFlag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/** J20: a unit's card lesson downloads, decrypts and shows its cards; a card flips, is collected and un-collected; the lesson
 *  finishes. J21: the course's exam lesson opens the exam in its web screen and the page's bridge closes it. */
@RunWith(RobolectricTestRunner.class)
public class CourseCardTest extends ServerTest {
    private ActivityController<BookStoreActivity> store;

    @After
    public void closeStore() throws Exception {
        store.pause().stop().destroy();
        AccountStandIn.forgetDatabase();
    }

    /** Opens "Word cards" from the store feed and waits for its first unit's lesson. */
    private BookStoreActivity openCourse() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        BookStoreActivity host = store.get();
        StoreLauncher.clickFeedItem(host, "Word cards");
        assertTrue(until(() -> host.findViewById(R.id.group_course_select_lesson_1) != null));
        return host;
    }

    /** Runs the main looper and its clock (the screens post delayed work) until the condition holds, at most 30 s. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        return AccountStandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    public static class Flags {
        final List<Boolean> values = new ArrayList<>();

        @Subscribe
        public void onFlag(BooleanFlag flag) {
            values.add(flag.flag);
        }
    }

    private static String html(CourseCardFragment card, boolean front) {
        WebView web = (front ? card.groupFront : card.groupBack).findViewById(R.id.web_template);
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void unitCardsFlipCollectAndFinish() throws Exception {
        // the store's feed item opens the course's units (fetched on first open) on the course's card colour
        BookStoreActivity host = openCourse();
        assertEquals(0xFFFFF3E0, ((ColorDrawable) host.findViewById(R.id.root_course_select).getBackground()).getColor());
        host.findViewById(R.id.group_course_select_lesson_1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseCardActivity.class.getName(), intent.getComponent().getClassName());
        CourseCardActivity cards = Robolectric.buildActivity(CourseCardActivity.class, intent).setup().get();

        assertTrue(until(() -> cards.pagerAdapter != null && cards.pagerAdapter.getCount() == 4));
        CourseCardFragment first = (CourseCardFragment) cards.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourseCardFragment && ((CourseCardFragment) f).cardIndex == 0).findFirst().orElse(null);
        assertNotNull(first);
        assertTrue(until(() -> html(first, true).contains("<h1>apple</h1>") && html(first, false).contains("a round fruit")));

        // the card turns to its back
        assertTrue(first.isBackSide);
        cards.findViewById(R.id.btn_course_card_turn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(first.isBackSide);
        assertEquals(View.VISIBLE, first.groupBack.getVisibility());
        assertEquals(View.INVISIBLE, first.groupFront.getVisibility());

        // collected: on the server and in the local database, and the star shows it; then un-collected
        int uid = VVPApplication.instance.member.id;
        ImageView fav = cards.findViewById(R.id.btn_course_card_fav);
        fav.performClick();
        assertTrue(until(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.mipmap.ic_course_card_fav_selected));
        assertEquals(1, ApiResponseParser.parseCollectSources(ApiClient.fetchCardCollectList(203).blockingGet(), 203).size());
        assertEquals(4011, CompletableFuture.supplyAsync(() -> CourseCardDatabase.getInstance(VVPApplication.instance)
                .cardCollectDao().findCollect(203, uid, 203, 4011)).get().itemId);
        fav.performClick();
        assertTrue(until(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.mipmap.ic_course_card_fav));
        assertEquals(0, ApiResponseParser.parseCollectSources(ApiClient.fetchCardCollectList(203).blockingGet(), 203).size());
        assertNull(CompletableFuture.supplyAsync(() -> CourseCardDatabase.getInstance(VVPApplication.instance)
                .cardCollectDao().findCollect(203, uid, 203, 4011)).get());

        // an upward swipe that ends at the right edge is a swipe, not a tap on the edge that turns to the next card
        View root = cards.getWindow().getDecorView();
        float x = root.getWidth() - 5;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int y = 350; y >= 200; y -= 50) root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_UP, x, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, cards.currentIndex);

        // past the last card the lesson finishes
        for (int i = 0; i < 4; i++) {
            cards.goNextPage();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(3, cards.currentIndex);
        CourseCardFinishFragment finish = (CourseCardFinishFragment) cards.getSupportFragmentManager().findFragmentByTag("TAG_1");
        assertNotNull(finish);
        assertTrue(until(() -> "Unit 1".contentEquals(((TextView) finish.getView().findViewById(R.id.tv_course_card_finish_title)).getText())));
    }

    @Test
    public void examLessonOpensTheExamAndItsPageClosesIt() throws Exception {
        // the course's last unit is its exam; tapping its lesson opens the exam (and pauses playback)
        BookStoreActivity host = openCourse();
        host.findViewById(R.id.tv_course_select_right).performClick();
        assertTrue(until(() -> host.findViewById(R.id.tv_course_select_left).getVisibility() == View.VISIBLE));
        host.findViewById(R.id.tv_course_select_right).performClick();
        assertTrue(until(() -> "Unit 1 quiz".contentEquals(((TextView) host.findViewById(R.id.tv_course_select_lesson_1)).getText())));
        Flags flags = new Flags();
        EventBus.getDefault().register(flags);
        host.findViewById(R.id.group_course_select_lesson_1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseExamActivity.class.getName(), intent.getComponent().getClassName());
        CourseExamActivity exam = Robolectric.buildActivity(CourseExamActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) exam.findViewById(R.id.container_course_exam)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "/files/vvdemo/course/cardcourse/exam.html?u=" + VVPApplication.instance.member.id + "&sr=3",
                shadowOf(web).getLastLoadedUrl());
        // the page's "done" calls the bridge, which closes the exam and lets playback go on
        ((CourseExamJsBridge) shadowOf(web).getJavascriptInterface("CourseWebInterface")).closeWebPage();
        EventBus.getDefault().unregister(flags);
        assertEquals(Arrays.asList(true, false), flags.values);
        assertTrue(exam.isFinishing());
    }
}
