package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.launch.LoginHelper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.touchv.app.R;

/**
 * J4, J3: QQ log-in on the personal page's log-in choices, WeChat on the account log-in screen; a third-party account new to the server (4013) binds a phone by its code
 * (72922) on the bind-phone screen, and its next log-in goes straight in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends ServerTest {
    @BeforeClass
    public static void pointWeChatAtServer() {
        System.setProperty(ServerConfig.WX_API_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void forgetWeChatUrl() {
        System.clearProperty(ServerConfig.WX_API_URL_PROPERTY);
    }

    /** The page's log-in choice showing the text ("QQ", "Account"), clicked. */
    private static void choose(BookStoreActivity store, String text) {
        View choice = StoreLauncher.findText(store.findViewById(R.id.fl_personal_login), text);
        ((ViewGroup) choice.getParent()).getChildAt(0).performClick();
    }

    /** The bind-phone screen the log-in screen shows: the code the stand-in sent to the phone, entered. */
    private static void bindPhone(FragmentManager fm, String phone) throws Exception {
        assertTrue(AccountStandIn.await(() -> fm.getFragments().get(fm.getFragments().size() - 1) instanceof RegisterOneFragment));
        RegisterOneFragment one = (RegisterOneFragment) fm.getFragments().get(fm.getFragments().size() - 1);
        one.etPhone.setText(phone);
        one.btnGetCode.performClick();
        String code = "";
        for (int i = 0; i < 100 && code.isEmpty(); i++) {
            AccountStandIn.settle(50);
            try (InputStream in = new URL(server.getBaseUrl() + "/test/code?account=" + phone).openStream()) {
                code = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("code");
            }
        }
        if (!one.cbAgreement.isChecked()) one.cbAgreement.performClick();
        AccountStandIn.settle(50); // the click listeners' debounce
        one.etCode.setText(code);
        one.btnNext.performClick();
    }

    private static void assertLoggedIn(int type) throws Exception {
        Member member = VVPApplication.instance.member;
        assertEquals(type, member.type);
        assertTrue(AccountStandIn.await(() -> {
            Member active = AccountStandIn.activeMember();
            return active != null && active.id == member.id;
        }));
    }

    @Test
    public void qqThenWeChatLogIn() throws Exception {
        AccountStandIn.forgetDatabase();
        BookStoreActivity store = StoreLauncher.openMe();
        FragmentManager fm = store.getSupportFragmentManager();

        // QQ on the page's log-in choices: the new account binds a phone, then the page shows the member
        choose(store, "QQ");
        bindPhone(fm, "13900000031");
        assertTrue(AccountStandIn.await(() -> StoreLauncher.visibility(store, R.id.fl_personal_login) == View.GONE));
        assertLoggedIn(3);
        assertEquals("13900000031", VVPApplication.instance.member.mobile);
        String qqNickname = VVPApplication.instance.member.nickname;
        assertTrue(qqNickname.startsWith("QQqq"));
        assertTrue(AccountStandIn.await(() -> StoreLauncher.findText(store.findViewById(R.id.sv_personal_member), qqNickname) != null));

        // WeChat is not installed here (and its button is off): the account log-in screen's request is sent as its
        // WeChat button does, WeChat answers the entry activity; the first log-in binds a phone, the second goes straight in
        for (int i = 0; i < 2; i++) {
            BookStoreActivity guest = store;
            StoreLauncher.clickText(store, "Log out");
            assertTrue(AccountStandIn.await(() -> StoreLauncher.visibility(store, R.id.fl_personal_login) == View.VISIBLE));
            choose(guest, "Account");
            assertTrue(AccountStandIn.await(() -> guest.findViewById(R.id.btn_login) != null));
            LoginHelper.sendWxAuthRequest(WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true), 2);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "code-from-wechat";
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
            if (i == 0) bindPhone(guest.getSupportFragmentManager(), "13900000032");
            assertTrue(AccountStandIn.await(() -> guest.findViewById(R.id.btn_login) == null));
            assertLoggedIn(4);
        }
        assertEquals("WeChat wx" + Integer.toHexString("code-from-wechat".hashCode()), VVPApplication.instance.member.nickname);
    }
}
