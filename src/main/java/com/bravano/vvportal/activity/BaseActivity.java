package com.bravano.vvportal.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.login.model.LoginValueHolder;
import com.bravano.vvportal.login.model.QQLoginCancelEvent;
import com.bravano.vvportal.login.model.QQLoginErrorEvent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends FragmentActivity {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public Tencent tencent;
    public IUiListener qqLoginListener;
    public boolean isWxLogin;
    public boolean loggingIn;

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsStart();
    }

    @Override
    protected void onPause() {
        onStatisticsEnd();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (qqLoginListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    protected void onStatisticsStart() {
    }

    protected void onStatisticsEnd() {
    }

    public boolean isViewerActivity() {
        return false;
    }

    public int getTitleStyle() {
        return 0;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showNetworkError() {
        showToast(R.string.base_network_error);
    }

    public void showLoadError() {
        showToast(R.string.base_load_error);
    }

    public void showExamUrlError() {
        showToast(R.string.base_exam_url_error);
    }

    public void closeCurrentPopup() {
        getSupportFragmentManager().popBackStack();
    }

    public void initTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        }
        if (qqLoginListener == null) {
            qqLoginListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    EventBus.getDefault().post(new LoginValueHolder(response));
                }

                @Override
                public void onError(UiError error) {
                    loggingIn = false;
                    EventBus.getDefault().post(new QQLoginErrorEvent());
                }

                @Override
                public void onCancel() {
                    loggingIn = false;
                    EventBus.getDefault().post(new QQLoginCancelEvent());
                }
            };
        }
    }
}
