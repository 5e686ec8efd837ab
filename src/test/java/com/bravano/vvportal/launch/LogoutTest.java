package com.bravano.vvportal.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import cn.touchv.aXXjBG1.R;

/** J5: on "Me" a member edits nickname, province and age, and logs out; a session kicked by a log-in elsewhere (1215) returns to guest. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    private static View screen(BookStoreActivity store) {
        return store.getWindow().getDecorView();
    }

    @Test
    public void editProfileThenLogOut() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader2", "secret2");
        BookStoreActivity store = StoreLauncher.openMe();

        StoreLauncher.clickText(store, "Nickname");
        ((EditText) store.findViewById(R.id.et_edit_nickname)).setText("Second Reader");
        store.findViewById(R.id.btn_edit_save).performClick();
        assertTrue(AccountStandIn.await(() -> store.findViewById(R.id.et_edit_nickname) == null
                && StoreLauncher.findText(screen(store), "Second Reader") != null));
        assertTrue(AccountStandIn.await(() -> "Second Reader".equals(AccountStandIn.activeMember().nickname)));

        StoreLauncher.clickText(store, "Province");
        ListView provinces = store.findViewById(R.id.lv_option_picker);
        provinces.performItemClick(null, 4, 4);
        assertTrue(AccountStandIn.await(() -> store.findViewById(R.id.lv_option_picker) == null));
        assertEquals(5, VVPApplication.instance.member.province);

        StoreLauncher.clickText(store, "Age");
        ListView ages = store.findViewById(R.id.lv_age_select);
        ages.performItemClick(null, 9, 9);
        assertTrue(AccountStandIn.await(() -> store.findViewById(R.id.lv_age_select) == null));
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(VVPApplication.instance.member.birthday);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 9, birthday.get(Calendar.YEAR));
        StoreLauncher.clickText(store, "Age"); // the list opens again at the age saved
        assertEquals(9, ((ListView) store.findViewById(R.id.lv_age_select)).getCheckedItemPosition());
        store.findViewById(R.id.btn_age_select_back).performClick();

        // log-out: request 72955, the worker clears the user, the page shows the log-in choices again
        StoreLauncher.clickText(store, "Log out");
        assertTrue(AccountStandIn.await(() -> StoreLauncher.visibility(store, R.id.fl_personal_login) == View.VISIBLE));
        assertTrue(VVPApplication.instance.member.isTypeTwo());
        assertNull(AccountStandIn.activeMember());
    }

    @Test
    public void kickedSessionReturnsToGuest() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        BookStoreActivity store = StoreLauncher.openMe();
        String myToken = VVPApplication.instance.appInfo.token;

        // the same account logs in on another device
        VVPApplication.instance.appInfo.token = "another-device";
        AccountStandIn.logIn("reader1", "secret1");
        VVPApplication.instance.appInfo.token = myToken;

        StoreLauncher.clickText(store, "Nickname");
        ((EditText) store.findViewById(R.id.et_edit_nickname)).setText("Kicked Reader");
        store.findViewById(R.id.btn_edit_save).performClick();
        String kicked = store.getString(R.string.sts_12025);
        assertTrue(AccountStandIn.await(() -> ShadowToast.showedToast(kicked)));
        store.findViewById(R.id.btn_edit_back).performClick();
        assertTrue(AccountStandIn.await(() -> StoreLauncher.visibility(store, R.id.fl_personal_login) == View.VISIBLE));
        assertTrue(VVPApplication.instance.member.isTypeTwo());
        assertNull(AccountStandIn.activeMember());
    }
}
