package com.bravano.vvportal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.settings.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1: the first start gets the device token, guest member and app config; the second start uses the kept ones. */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest extends ServerTest {
    private static void startStore() throws Exception {
        ActivityController<BookStoreActivity> controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        assertTrue(StoreLauncher.awaitFeed(root));
        controller.pause().stop().destroy();
    }

    @Test
    public void secondStartUsesKeptTokenMemberAndIds() throws Exception {
        startStore();
        VVPApplication.AppInfo appInfo = VVPApplication.instance.appInfo;
        String token = appInfo.token;
        int memberId = VVPApplication.instance.member.id;
        assertNotNull(token);
        assertEquals(501, appInfo.companyId);
        assertTrue(AppPrefs.isAppEnable());

        // a new process: only the preferences (token) and the database (member, client settings) are kept
        appInfo.setCompanyInfo(0, null, null, null);
        appInfo.setSpeedUrl(null);
        VVPApplication.instance.member = null;
        AppPrefs.restoreAppTokens();

        startStore();
        assertEquals(token, appInfo.token);
        assertEquals(memberId, VVPApplication.instance.member.id);
        assertEquals(501, appInfo.companyId);
        assertEquals("vvdemo", appInfo.companyIdentifier);
        assertEquals("vvportal", appInfo.appIdentifier);
        assertNotNull(appInfo.speedUrl);
    }
}
