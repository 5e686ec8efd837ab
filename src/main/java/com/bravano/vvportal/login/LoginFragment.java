package com.bravano.vvportal.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.launch.LoginHelper;
import com.bravano.vvportal.launch.UserSession;
import com.bravano.vvportal.login.model.LoginDataHolderR;
import com.bravano.vvportal.login.model.LoginFlagV;
import com.bravano.vvportal.login.model.LoginRecord;
import com.bravano.vvportal.login.model.LoginStateS;
import com.bravano.vvportal.login.model.LoginValueHolder;
import com.bravano.vvportal.login.model.QQLoginCancelEvent;
import com.bravano.vvportal.login.model.QQLoginErrorEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.personal.PureWebActivity;
import com.bravano.vvportal.settings.AppPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends BaseFragment {
    public static final String LOGIN_FLOW = "login_flow";

    EditText etAccount;
    EditText etPassword;
    View groupPro;

    Host hostActivity;

    private Unbinder unbinder;
    private String requestTag;
    private boolean loginPending;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        hostActivity = new Host((BaseActivity) getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestTag = LoginFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, v);
        // the layout is the reader's ForceLoginFragment's too: this screen handles forgot-password, the agreement and the
        // privacy policy, not "Other log-in"
        v.findViewById(R.id.btn_login_forget_pwd).setVisibility(View.VISIBLE);
        v.findViewById(R.id.tv_login_agreement).setVisibility(View.VISIBLE);
        v.findViewById(R.id.tv_login_privacy).setVisibility(View.VISIBLE);
        v.findViewById(R.id.btn_login_third).setVisibility(View.GONE);
        hostActivity.progress = groupPro;
        groupPro.setOnTouchListener((v1, event) -> true);
        v.setOnTouchListener((v1, event) -> true);
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        hostActivity.progress = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        VVPApplication.instance.cancelRequests(requestTag);
        super.onDestroy();
    }

    void onLoginClick() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            hostActivity.activity.showToast(R.string.login_empty_field);
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            hostActivity.activity.showNetworkError();
            return;
        }
        hostActivity.showLoading();
        loginPending = true;
        try {
            AccountRequests.login(account, password, requestTag, new LoginCallback(this, account, password));
        } catch (Exception e) {
            ErrorLogger.log(e);
            loginPending = false;
            onLoginError();
            hostActivity.hideLoading();
        }
    }

    void onLoginError() {
        loginPending = false;
        hostActivity.activity.showNetworkError();
    }

    void onRegisterClick() {
        showNext(RegisterOneFragment.newInstance(AccountRequests.ACTION_REGISTER));
    }

    void onForgetPwdClick() {
        showNext(RegisterOneFragment.newInstance(AccountRequests.ACTION_RESET_PASSWORD));
    }

    void onSkipClick() {
        close();
    }

    void onQQClick() {
        if (!ApiClient.isNetworkAvailable()) {
            hostActivity.activity.showNetworkError();
            return;
        }
        BaseActivity activity = hostActivity.activity;
        activity.initTencent();
        hostActivity.showLoading();
        activity.isWxLogin = false;
        VVPApplication.instance.isQqLogin = true;
        activity.tencent.login(activity, "all", activity.qqLoginListener);
    }

    void onWXClick() {
        if (!ApiClient.isNetworkAvailable()) {
            hostActivity.activity.showNetworkError();
            return;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);
        wxApi.registerApp("-1");
        if (!wxApi.isWXAppInstalled()) {
            hostActivity.activity.showToast(R.string.sts_13053);
            return;
        }
        hostActivity.showLoading();
        hostActivity.activity.isWxLogin = true;
        LoginHelper.sendWxAuthRequest(wxApi, 2);
    }

    void onAgreementClick() {
        PureWebActivity.start(hostActivity.activity, AppPrefs.getAgreementUrl(), "FRAG_AGREEMENT");
    }

    void onPrivacyClick() {
        PureWebActivity.start(hostActivity.activity, AppPrefs.getPrivacyUrl(), "FRAG_PRIVACY");
    }

    private void showNext(Fragment fragment) {
        View root = getView();
        if (root == null || root.getParent() == null) return;
        getParentFragmentManager().beginTransaction()
                .add(((View) root.getParent()).getId(), fragment)
                .addToBackStack(LOGIN_FLOW)
                .commit();
    }

    private void close() {
        getParentFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(LoginRecord record) {
        if (!loginPending) return;
        loginPending = false;
        hostActivity.hideLoading();
        if (record.type == 1) {
            UserSession.onLoginSuccess();
            close();
        } else {
            hostActivity.activity.showToast(record.type == 1110 ? R.string.sts_12025 : R.string.login_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(LoginValueHolder holder) {
        LoginHelper.handleQqToken(hostActivity.activity.tencent, holder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginCancel(QQLoginCancelEvent event) {
        hostActivity.hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginError(QQLoginErrorEvent event) {
        hostActivity.hideLoading();
        hostActivity.activity.showToast(R.string.login_failed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginSuccess(LoginFlagV event) {
        hostActivity.hideLoading();
        UserSession.onLoginSuccess();
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginNeedsPhone(LoginDataHolderR event) {
        hostActivity.hideLoading();
        showNext(RegisterOneFragment.newInstance(AccountRequests.ACTION_BIND_PHONE));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginError(LoginStateS event) {
        hostActivity.hideLoading();
        hostActivity.activity.showToast(R.string.login_failed);
    }

    static final class Host {
        final BaseActivity activity;
        View progress;

        Host(BaseActivity activity) {
            this.activity = activity;
        }

        void showLoading() {
            activity.loggingIn = true;
            if (progress != null) progress.setVisibility(View.VISIBLE);
        }

        void hideLoading() {
            activity.loggingIn = false;
            if (progress != null) progress.setVisibility(View.GONE);
        }
    }
}
