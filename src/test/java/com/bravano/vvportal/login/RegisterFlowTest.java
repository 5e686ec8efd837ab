package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.touchv.app.R;

/** J3: register with a phone code (60 s countdown, wrong code refused), then reset the password the same way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest extends ServerTest {
    private static final String PHONE = "13900000009";
    /** The code the stand-in sent to the phone (a test-only call of the stand-in). */
    private static String sentCode() throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "/test/code?account=" + PHONE).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("code");
        }
    }

    private static Fragment top(FragmentManager fm) {
        shadowOf(Looper.getMainLooper()).idle();
        return fm.getFragments().get(fm.getFragments().size() - 1);
    }

    /** From the log-in screen's register or forget-password button to the result screen. */
    private static RegisterResultFragment passCodeAndSetPassword(BaseActivity activity, int button, String password) throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, LoginFragment.newInstance()).addToBackStack(LoginFragment.LOGIN_FLOW).commit();
        top(fm).getView().findViewById(button).performClick();
        RegisterOneFragment one = (RegisterOneFragment) top(fm);
        one.etPhone.setText(PHONE);
        one.btnGetCode.performClick();
        assertFalse(one.btnGetCode.isEnabled());
        assertEquals("60" + activity.getString(R.string.register_code_countdown), one.btnGetCode.getText().toString());
        String code = null;
        for (int i = 0; i < 100 && (code == null || code.isEmpty()); i++) {
            AccountStandIn.settle(50);
            code = sentCode();
        }
        if (!one.cbAgreement.isChecked()) one.cbAgreement.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a wrong code is refused by the server, the screen stays
        ShadowToast.reset();
        one.etCode.setText(code.equals("000000") ? "111111" : "000000");
        one.btnNext.performClick();
        assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.register_code_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(top(fm) == one);

        one.etCode.setText(code);
        one.btnNext.performClick();
        assertTrue(AccountStandIn.await(() -> top(fm) instanceof RegisterTwoFragment));
        RegisterTwoFragment two = (RegisterTwoFragment) top(fm);
        two.etPassword.setText(password);
        two.etPasswordConfirm.setText(password);
        two.btnAction.performClick();
        assertTrue(AccountStandIn.await(() -> top(fm) instanceof RegisterResultFragment));
        return (RegisterResultFragment) top(fm);
    }

    @Test
    public void registerThenResetPassword() throws Exception {
        AccountStandIn.bootstrap();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        RegisterResultFragment result = passCodeAndSetPassword(activity, R.id.btn_login_register, "first-pw");
        assertEquals(activity.getString(R.string.register_result_done), result.tvResult.getText().toString());
        assertTrue(AccountStandIn.await(() -> {
            com.bravano.vvportal.model.Member active = AccountStandIn.activeMember();
            return active != null && PHONE.equals(active.account);
        }));
        assertEquals(1, VVPApplication.instance.member.type);
        result.getView().findViewById(R.id.btn_register_result).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        result = passCodeAndSetPassword(activity, R.id.btn_login_forget_pwd, "second-pw");
        assertEquals(activity.getString(R.string.register_result_reset), result.tvResult.getText().toString());
        AccountStandIn.logIn(PHONE, "second-pw");
    }
}
