package com.bravano.vvportal.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** J31: the study-point and learning-report pages open in PureWebActivity and their page's bridge calls act. */
@RunWith(RobolectricTestRunner.class)
public class PureWebActivityTest extends ServerTest {
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onLogin(PureWebLoginEvent e) {
            received.add(e);
        }
    }

    /** Opens the page as PureWebActivity.start does and returns its bridge object. */
    private static PureWebJsInterface open(String url, String tag, PureWebActivity[] opened) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PureWebActivity.start(from, url, tag);
        Intent intent = shadowOf(from).getNextStartedActivity();
        opened[0] = Robolectric.buildActivity(PureWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf((WebView) opened[0].container.getChildAt(0));
        assertEquals(url, web.getLastLoadedUrl());
        return (PureWebJsInterface) web.getJavascriptInterface("CourseWebInterface");
    }

    @Test
    public void studyPointAndReportPages() throws Exception {
        AccountStandIn.bootstrap();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            PureWebActivity[] page = new PureWebActivity[1];
            PureWebJsInterface bridge = open(server.getBaseUrl() + "/study/point", "FRAG_STUDY_POINT", page);
            bridge.onWebPageLogin();
            assertTrue(page[0].isFinishing());
            assertEquals(1, events.received.size());

            // the report page only closes on its own call; the study-point calls do nothing there
            bridge = open(server.getBaseUrl() + "/study/report", "FRAG_STUDY_REPORT", page);
            bridge.onWebPageLogin();
            bridge.onSwitchMainPage();
            assertFalse(page[0].isFinishing());
            assertEquals(1, events.received.size());
            bridge.closeWebPage();
            assertTrue(page[0].isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
