package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.login.model.LoginRecord;
import com.bravano.vvportal.model.Member;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.app.R;

/** J2: log in with account and password on the log-in screen against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends ServerTest {
    public static class Records {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onRecord(LoginRecord record) {
            synchronized (types) {
                types.add(record.type);
            }
        }
    }

    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    @Test
    public void logInWithAccountAndPassword() throws Exception {
        AccountStandIn.bootstrap();
        assertEquals(2, VVPApplication.instance.member.type);
        List<String> notices = AccountStandIn.listen("global_login_notify");

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginFragment fragment = LoginFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(LoginFragment.LOGIN_FLOW)
                .commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        View root = fragment.getView();
        EditText account = root.findViewById(R.id.et_login_account);
        EditText password = root.findViewById(R.id.et_login_password);
        View button = root.findViewById(R.id.btn_login);
        View progress = root.findViewById(R.id.group_pro);
        Records records = new Records();
        EventBus.getDefault().register(records);
        try {
            // an empty field is refused on the screen, nothing goes out
            account.setText("reader1");
            password.setText("");
            button.performClick();
            assertEquals(activity.getString(R.string.login_empty_field), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.loggingIn);
            assertEquals(View.GONE, progress.getVisibility());
            AccountStandIn.settle(500);
            synchronized (records.types) {
                assertTrue(records.types.isEmpty());
            }

            // a wrong password: the server's refusal (1102) reaches the screen
            ShadowToast.reset();
            password.setText("wrong");
            button.performClick();
            assertTrue(activity.loggingIn);
            assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
            synchronized (records.types) {
                assertEquals(1, records.types.size());
                assertEquals(1102, (int) records.types.get(0));
            }
            assertFalse(activity.loggingIn);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(2, VVPApplication.instance.member.type);
            assertTrue(fragment.isAdded());
            AccountStandIn.settle(100);

            // the right password: member stored and current, screen closed, log-in announced
            password.setText("secret1");
            button.performClick();
            assertTrue(AccountStandIn.await(() -> !fragment.isAdded()));
            Member member = VVPApplication.instance.member;
            assertEquals(1001, member.id);
            assertEquals("Reader One", member.nickname);
            assertFalse(member.loginToken.isEmpty());
            assertTrue(AccountStandIn.await(() -> {
                Member active = AccountStandIn.activeMember();
                return active != null && active.id == 1001;
            }));
            Member stored = AccountStandIn.activeMember();
            assertNotNull(stored);
            assertEquals("reader1", stored.account);
            assertEquals(member.loginToken, stored.loginToken);
            assertTrue(notices.contains("global_login_notify"));
            assertFalse(activity.loggingIn);
        } finally {
            EventBus.getDefault().unregister(records);
        }
    }
}
