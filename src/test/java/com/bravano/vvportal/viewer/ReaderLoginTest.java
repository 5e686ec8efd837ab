package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.VVPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2: a guest reading a charge-2 PDF gets the reader's log-in button; its log-in screen skips, refuses a wrong password and closes on the right one. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLoginTest {
    /** The reader's log-in screen, opened by its toolbar's log-in button. */
    static View openLogin(PdfBook book) throws InterruptedException {
        book.activity.findViewById(R.id.btn_login).performClick();
        FragmentManager fm = book.activity.getSupportFragmentManager();
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("tag_frag_viewer_login") != null
                && fm.findFragmentByTag("tag_frag_viewer_login").getView() != null));
        return fm.findFragmentByTag("tag_frag_viewer_login").getView();
    }

    @Test
    public void logInFromTheReader() throws Exception {
        PdfBook book = PdfBook.opening("Two pages");
        FragmentManager fm = book.activity.getSupportFragmentManager();
        assertTrue(AccountStandIn.await(() -> book.activity.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, book.activity.findViewById(R.id.btn_buy).getVisibility());
        assertTrue(VVPApplication.instance.member.isTypeTwo());

        // skip leaves the guest reading
        openLogin(book).findViewById(R.id.btn_login_skip).performClick();
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("tag_frag_viewer_login") == null));

        View login = openLogin(book);
        // no forgot-password button, agreement or privacy text: the reader's log-in screen has no handler for them
        assertEquals(View.GONE, login.findViewById(R.id.btn_login_forget_pwd).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_agreement).getVisibility());
        ((EditText) login.findViewById(R.id.et_login_account)).setText("reader1");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AccountStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(book.activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(fm.findFragmentByTag("tag_frag_viewer_login").isAdded());
        assertTrue(VVPApplication.instance.member.isTypeTwo());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AccountStandIn.await(() -> fm.findFragmentByTag("tag_frag_viewer_login") == null));
        assertEquals("reader1", VVPApplication.instance.member.account);
        // the member reads the book whole: no log-in button any more
        assertTrue(AccountStandIn.await(() -> book.activity.findViewById(R.id.btn_login).getVisibility() == View.GONE));
        book.close();
    }
}
