package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.model.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.touchv.app.R;

/** J2: a guest opens "Me", chooses the account log-in, opens the user agreement and logs in with a typed account and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    @Test
    public void logInWithAccountAndPassword() throws Exception {
        AccountStandIn.forgetDatabase();
        BookStoreActivity store = StoreLauncher.openMe();
        assertTrue(VVPApplication.instance.member.isTypeTwo());
        List<String> notices = AccountStandIn.listen("global_login_notify");

        // the page's log-in choices: "Account" opens the log-in screen
        View choice = StoreLauncher.findText(store.getWindow().getDecorView(), "Account");
        ((View) choice.getParent()).findViewById(R.id.btn_third_login_2).performClick();
        assertTrue(AccountStandIn.await(() -> store.findViewById(R.id.btn_login) != null));
        EditText account = store.findViewById(R.id.et_login_account);
        EditText password = store.findViewById(R.id.et_login_password);
        View button = store.findViewById(R.id.btn_login);
        // no "Other log-in" button: this screen has no handler for it
        assertEquals(View.GONE, store.findViewById(R.id.btn_login_third).getVisibility());
        // the user agreement opens the page the app config names
        store.findViewById(R.id.tv_login_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the screen takes clicks again on the next frame
        String agreement = shadowOf(store).getNextStartedActivity().getStringExtra("KEY_DATA");
        assertTrue(StoreLauncher.readPage(agreement).contains("<h1>User agreement</h1>"));

        // a wrong password: the server's refusal (1102) reaches the screen
        account.setText("reader1");
        password.setText("wrong");
        button.performClick();
        assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(store.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(VVPApplication.instance.member.isTypeTwo());
        AccountStandIn.settle(100);

        // the right password: the screen closes, the page shows the member, log-in announced and stored
        password.setText("secret1");
        button.performClick();
        assertTrue(AccountStandIn.await(() -> store.findViewById(R.id.btn_login) == null));
        assertTrue(AccountStandIn.await(() -> StoreLauncher.findText(store.getWindow().getDecorView(), "Reader One") != null));
        assertTrue(notices.contains("global_login_notify"));
        Member stored = AccountStandIn.activeMember();
        assertNotNull(stored);
        assertEquals("reader1", stored.account);
        assertEquals(1001, VVPApplication.instance.member.id);
        assertFalse(store.loggingIn);
    }
}
