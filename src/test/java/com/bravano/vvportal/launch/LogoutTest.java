package com.bravano.vvportal.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.HeaderRequest;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.model.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** J5: profile edit saved, log-out, and a session kicked by a log-in elsewhere (status 1215) clears the user. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    @Test
    public void editProfileThenLogOut() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader2", "secret2");
        List<String> actions = AccountStandIn.listen("edit_info_success", "edit_info_fail",
                "setting_logout_success", "setting_logout_fail", "logout_success");

        ResultBroadcaster.submitRetryTask(3, "Second Reader");
        assertTrue(AccountStandIn.await(() -> actions.contains("edit_info_success") || actions.contains("edit_info_fail")));
        assertTrue(actions.contains("edit_info_success"));
        assertEquals("Second Reader", VVPApplication.instance.member.nickname);
        assertTrue(AccountStandIn.await(() -> "Second Reader".equals(AccountStandIn.activeMember().nickname)));

        // the settings page's log-out: request 72955, then the worker clears the user
        final Map<String, String> params = RequestBuilder.buildLogoutParams();
        VVPApplication.instance.addToRequestQueue(new HeaderRequest(Request.Method.POST, ServerConfig.getApiUrl(),
                response -> ResultBroadcaster.requestInBackground(response, params),
                error -> actions.add("network error"), params));
        assertTrue(AccountStandIn.await(() -> actions.contains("setting_logout_success") || actions.contains("setting_logout_fail")
                || actions.contains("network error")));
        assertTrue(actions.contains("setting_logout_success"));
        UserSession.onLogout();
        assertTrue(AccountStandIn.await(() -> actions.contains("logout_success")));

        assertEquals(2, VVPApplication.instance.member.type);
        assertNull(AccountStandIn.activeMember());
    }

    @Test
    public void kickedSessionClearsTheUser() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        String myToken = VVPApplication.instance.appInfo.token;

        // the same account logs in on another device
        VVPApplication.instance.appInfo.token = "another-device";
        AccountStandIn.logIn("reader1", "secret1");
        VVPApplication.instance.appInfo.token = myToken;

        List<String> actions = AccountStandIn.listen("been_kick", "edit_info_success", "edit_info_fail");
        ResultBroadcaster.submitRetryTask(3, "Kicked Reader");
        assertTrue(AccountStandIn.await(() -> actions.contains("been_kick")));
        assertTrue(AccountStandIn.await(() -> actions.contains("edit_info_success") || actions.contains("edit_info_fail")));

        Member member = VVPApplication.instance.member;
        assertEquals(2, member.type);
        assertNull(AccountStandIn.activeMember());
    }
}
