package com.bravano.vvportal.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.touchv.aXXjBG1.R;

/** J24: a member reads the messages from "Me"; back on the page, its messages entry counts the stored ones and its signed services are listed. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    @Test
    public void readMessages() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        BookStoreActivity store = StoreLauncher.openMe();
        StoreLauncher.clickText(store, "Messages");

        ListView list = store.findViewById(R.id.lv_independent_message);
        assertTrue(AccountStandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        String all = list.getAdapter().getItem(0) + "|" + list.getAdapter().getItem(1);
        assertTrue(all, all.contains("Welcome\nWelcome to the demo portal."));
        assertTrue(all, all.contains("New book\nA Short EPUB is in the store."));

        store.findViewById(R.id.btn_independent_message_back).performClick();
        String entry = store.getString(R.string.personal_message_count, "Messages", 2);
        assertTrue(AccountStandIn.await(() -> StoreLauncher.findText(store.getWindow().getDecorView(), entry) != null));
        assertTrue(AccountStandIn.await(() -> StoreLauncher.findText(store.findViewById(R.id.ll_personal_service), "Reading plan") != null));
    }
}
