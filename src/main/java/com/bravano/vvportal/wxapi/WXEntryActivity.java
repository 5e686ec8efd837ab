package com.bravano.vvportal.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.event.ShareSuccessEvent;
import com.bravano.vvportal.launch.LoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Where WeChat answers the app's requests (WeChat starts {@code <app id>.wxapi.WXEntryActivity}, an alias of this one):
 * the code of a log-in the app asked for ({@link LoginHelper#sendWxAuthRequest}) goes on to {@link LoginHelper#fetchWxAccessToken},
 * and a share the app sent posts {@link ShareSuccessEvent} when it went through.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "-1";
    private static final String WX_APP_SECRET = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WX_APP_ID, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        VVPApplication app = VVPApplication.instance;
        if (resp instanceof SendAuth.Resp && app.wxLoginPending) {
            app.wxLoginPending = false;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                LoginHelper.fetchWxAccessToken((SendAuth.Resp) resp, WX_APP_ID, WX_APP_SECRET, app.wxLoginType);
            } else {
                LoginHelper.postLoginError();
                LoginHelper.postLoginCancelled();
            }
        } else if (resp instanceof SendMessageToWX.Resp && app.wxShareStarted) {
            app.wxShareStarted = false;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new ShareSuccessEvent());
            }
        }
    }
}
