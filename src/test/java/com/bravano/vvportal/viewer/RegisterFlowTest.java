package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.login.RegisterOneFragment;
import com.bravano.vvportal.login.RegisterResultFragment;
import com.bravano.vvportal.login.RegisterTwoFragment;
import com.bravano.vvportal.server.ApiServer;
import com.bravano.vvportal.viewer.activity.BookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.touchv.aXXjBG1.R;

/** J3: from the reader's log-in screen, register with a phone code (privacy policy shown, 60 s countdown, wrong code refused), then reset the password the same way from the account log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    private static final String PHONE = "13900000009";
    /** The code the stand-in sent to the phone (a test-only call of the stand-in). */
    private static String sentCode(ApiServer server) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "/test/code?account=" + PHONE).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("code");
        }
    }

    private static Fragment top(FragmentManager fm) {
        shadowOf(Looper.getMainLooper()).idle();
        return fm.getFragments().get(fm.getFragments().size() - 1);
    }

    /** From a log-in screen's register or forget-password button to the result screen. */
    private static View passCodeAndSetPassword(FragmentActivity activity, View button, ApiServer server, String password) throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        button.performClick();
        assertTrue(top(fm) instanceof RegisterOneFragment);
        View one = top(fm).getView();
        // the privacy policy opens the page the app config names
        one.findViewById(R.id.tv_register_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the screen takes clicks again on the next frame
        assertTrue(StoreLauncher.readPage(shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_DATA")).contains("<h1>Privacy policy</h1>"));
        TextView getCode = one.findViewById(R.id.btn_register_get_code);
        ((EditText) one.findViewById(R.id.et_register_phone)).setText(PHONE);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        assertEquals("60" + activity.getString(R.string.register_code_countdown), getCode.getText().toString());
        String code = null;
        for (int i = 0; i < 100 && (code == null || code.isEmpty()); i++) {
            AccountStandIn.settle(50);
            code = sentCode(server);
        }
        CheckBox agreement = one.findViewById(R.id.cb_register_agreement);
        if (!agreement.isChecked()) agreement.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a wrong code is refused by the server, the screen stays
        ShadowToast.reset();
        EditText codeInput = one.findViewById(R.id.et_register_code);
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        one.findViewById(R.id.btn_register_next).performClick();
        assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.register_code_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(top(fm).getView() == one);

        codeInput.setText(code);
        one.findViewById(R.id.btn_register_next).performClick();
        assertTrue(AccountStandIn.await(() -> top(fm) instanceof RegisterTwoFragment));
        View two = top(fm).getView();
        ((EditText) two.findViewById(R.id.et_register_password)).setText(password);
        ((EditText) two.findViewById(R.id.et_register_password_confirm)).setText(password);
        two.findViewById(R.id.btn_register_two_action).performClick();
        assertTrue(AccountStandIn.await(() -> top(fm) instanceof RegisterResultFragment));
        return top(fm).getView();
    }

    @Test
    public void registerThenResetPassword() throws Exception {
        PdfBook book = PdfBook.opening("Two pages");
        BookActivity activity = book.activity;
        assertTrue(AccountStandIn.await(() -> activity.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE));

        View result = passCodeAndSetPassword(activity, ReaderLoginTest.openLogin(book).findViewById(R.id.btn_login_register), book.server, "first-pw");
        assertEquals(activity.getString(R.string.register_result_done), ((TextView) result.findViewById(R.id.tv_register_result)).getText().toString());
        assertTrue(AccountStandIn.await(() -> {
            com.bravano.vvportal.model.Member active = AccountStandIn.activeMember();
            return active != null && PHONE.equals(active.account);
        }));
        assertEquals(1, VVPApplication.instance.member.type);
        // OK closes the register screens and the log-in screen under them
        result.findViewById(R.id.btn_register_result).performClick();
        assertTrue(AccountStandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_login") == null
                && !(top(activity.getSupportFragmentManager()) instanceof RegisterOneFragment)));

        // forgot-password is on the account log-in screen ("Me", "Account"), after a log-out
        BookStoreActivity store = StoreLauncher.openMe();
        StoreLauncher.clickText(store, "Log out");
        ((View) StoreLauncher.awaitText(store, "Account").getParent()).findViewById(R.id.btn_third_login_2).performClick();
        assertTrue(AccountStandIn.await(() -> store.findViewById(R.id.btn_login_forget_pwd) != null));
        result = passCodeAndSetPassword(store, store.findViewById(R.id.btn_login_forget_pwd), book.server, "second-pw");
        assertEquals(activity.getString(R.string.register_result_reset), ((TextView) result.findViewById(R.id.tv_register_result)).getText().toString());
        AccountStandIn.logIn(PHONE, "second-pw");
        book.close();
    }
}
