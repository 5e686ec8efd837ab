package com.bravano.vvportal.fragment.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.touchv.portal.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.launch.DialogHelper;
import com.bravano.vvportal.util.AppInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J30: the share URL comes from the server and copy-link puts it on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends ServerTest {
    @Test
    public void copyLinkPutsServerShareUrlOnClipboard() throws Exception {
        AccountStandIn.bootstrap();
        List<String> actions = AccountStandIn.listen("app_get_app_info_successs");
        AppInitHelper.fetchRemoteInit(VVPApplication.instance.appInfo.token, "s");
        assertTrue(AccountStandIn.await(() -> actions.contains("app_get_app_info_successs")));
        String shareBase = VVPApplication.instance.appInfo.shareUrl;
        assertTrue(shareBase, shareBase.startsWith(server.getApiUrl().substring(0, server.getApiUrl().indexOf("/index.php"))));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogHelper.showShareDialogChecked(host.getSupportFragmentManager(), false, -1, -1, 202, "epubdemo", 1, 0,
                "A Short EPUB", "", "", 0, 0L, 1, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogFragment dialog = (ShareDialogFragment) host.getSupportFragmentManager().findFragmentByTag("FRAG_VVP_SHARE");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_share_copy_link).performClick();

        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 200 && !clipboard.hasPrimaryClip(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(clipboard.hasPrimaryClip());
        ClipData clip = clipboard.getPrimaryClip();
        String url = clip.getItemAt(0).getText().toString();
        assertTrue(url, !TextUtils.isEmpty(url) && url.startsWith(shareBase + "/item/") && url.endsWith("/202"));
    }
}
