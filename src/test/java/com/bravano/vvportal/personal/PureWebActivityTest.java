package com.bravano.vvportal.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.listeners.RecommendFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.touchv.aXXjBG1.R;

/** J31: the study report and study-point pages open from "Me" in PureWebActivity and their page's bridge calls act. */
@RunWith(RobolectricTestRunner.class)
public class PureWebActivityTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    /** Clicks the page's entry, starts the activity it asked for and returns its bridge object. */
    private static PureWebJsInterface open(BookStoreActivity store, String entry, String url, PureWebActivity[] opened) throws Exception {
        StoreLauncher.clickText(store, entry);
        Intent intent = shadowOf(store).getNextStartedActivity();
        opened[0] = Robolectric.buildActivity(PureWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf((WebView) opened[0].container.getChildAt(0));
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(StoreLauncher.readPage(url).contains("<h1>" + entry + "</h1>")); // the page that loads there is the entry's
        return (PureWebJsInterface) web.getJavascriptInterface("CourseWebInterface");
    }

    @Test
    public void studyReportAndPointPages() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        BookStoreActivity store = StoreLauncher.openMe();
        PureWebActivity[] page = new PureWebActivity[1];

        // the report page only closes on its own call; the study-point calls do nothing there
        PureWebJsInterface bridge = open(store, "Study report", server.getBaseUrl() + "/study/report", page);
        bridge.onWebPageLogin();
        bridge.onSwitchMainPage();
        assertFalse(page[0].isFinishing());
        bridge.closeWebPage();
        assertTrue(page[0].isFinishing());

        // the study-point page's "main page" closes it and shows the first tab
        bridge = open(store, "Study points", server.getBaseUrl() + "/study/point", page);
        bridge.onSwitchMainPage();
        assertTrue(page[0].isFinishing());
        assertTrue(AccountStandIn.await(() -> store.getSupportFragmentManager().findFragmentById(R.id.fl_book_store_container)
                instanceof RecommendFragment));
    }
}
