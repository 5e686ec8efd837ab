package com.bravano.vvportal.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.event.ShareSuccessEvent;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J30: the micro library's share shows the app's share dialog, whose copy link is the library's own link from the server; WeChat's answer to a share posts its success. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends ServerTest {
    public static class Successes {
        final List<ShareSuccessEvent> events = new ArrayList<>();

        @Subscribe
        public void onShareSuccess(ShareSuccessEvent event) {
            events.add(event);
        }
    }

    @Test
    public void shareDialogCopiesTheItemsLinkAndWeChatsAnswerPostsSuccess() throws Exception {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        StoreLauncher.clickFeedItem(store, "Garden plants");
        Intent[] intent = new Intent[1];
        assertTrue(AccountStandIn.await(() -> (intent[0] = shadowOf(store).getNextStartedActivity()) != null));
        MicroLibActivity library = Robolectric.buildActivity(MicroLibActivity.class, intent[0]).setup().get();
        TextView title = library.findViewById(R.id.tv_micro_lib_title);
        assertTrue(AccountStandIn.await(() -> "Garden plants".contentEquals(title.getText())));

        library.findViewById(R.id.btn_micro_lib_share).performClick();
        ShareDialogFragment[] dialog = new ShareDialogFragment[1];
        assertTrue(AccountStandIn.await(() -> (dialog[0] = (ShareDialogFragment) library.getSupportFragmentManager().findFragmentByTag("FRAG_VVP_SHARE")) != null
                && dialog[0].getView() != null));
        dialog[0].getView().findViewById(R.id.btn_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) library.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(AccountStandIn.await(clipboard::hasPrimaryClip));
        assertEquals(VVPApplication.instance.appInfo.shareUrl + "/item/11/251", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // WeChat answers a share the app handed it (ShareDialogFragment.shareWebpageToWeixin; WeChat is not configured in this build)
        Successes successes = new Successes();
        EventBus.getDefault().register(successes);
        try {
            VVPApplication.instance.wxShareStarted = true;
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(new SendMessageToWX.Resp());
            assertEquals(1, successes.events.size());
            assertTrue(!VVPApplication.instance.wxShareStarted);
        } finally {
            EventBus.getDefault().unregister(successes);
        }
    }
}
