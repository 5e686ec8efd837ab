package com.bravano.vvportal.login;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.launch.UserSession;
import com.bravano.vvportal.login.model.LoginFlagHolder;
import com.bravano.vvportal.login.model.LoginQueryEvent;
import com.bravano.vvportal.login.model.LoginUpdateEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.personal.PureWebActivity;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util2.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterOneFragment extends BaseFragment {
    private static final int COUNTDOWN_SECONDS = 60;

    EditText etPhone;
    EditText etCode;
    Button btnGetCode;
    Button btnNext;
    CheckBox cbAgreement;
    View btnSkipBind;

    BaseActivity activity;
    boolean isBindPhone;
    String verifyCode;
    String getCodeStr;
    int disableColor;

    private int action;
    private boolean agreed;
    private int enableColor;
    private ValueAnimator countdown;
    private Unbinder unbinder;
    private String requestTag;

    public static RegisterOneFragment newInstance(int action) {
        Bundle args = new Bundle();
        args.putInt("KEY_ACTION", action);
        RegisterOneFragment fragment = new RegisterOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        action = args == null ? AccountRequests.ACTION_REGISTER : args.getInt("KEY_ACTION", AccountRequests.ACTION_REGISTER);
        isBindPhone = action == AccountRequests.ACTION_BIND_PHONE;
        requestTag = RegisterOneFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_one, container, false);
        unbinder = ButterKnife.bind(this, v);

        getCodeStr = getString(R.string.register_code_countdown);
        disableColor = getResources().getColor(R.color.c_8a8a8a);
        enableColor = btnGetCode.getCurrentTextColor();
        agreed = cbAgreement.isChecked();
        btnSkipBind.setVisibility(isBindPhone ? View.VISIBLE : View.GONE);

        v.setOnTouchListener((v1, event) -> true);
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        if (countdown != null) {
            countdown.removeAllListeners();
            countdown.cancel();
            countdown = null;
        }
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        VVPApplication.instance.cancelRequests(requestTag);
        super.onDestroy();
    }

    void onGetCodeClick() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            activity.showToast(R.string.register_empty_phone);
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        startCountdown();
        try {
            AccountRequests.sendCode(phone, action, requestTag, new RegisterOneVerifyCallback(this));
        } catch (Exception e) {
            ErrorLogger.log(e);
            resetGetCodeButton();
        }
    }

    void onRegisterClick() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            activity.showToast(R.string.register_empty_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            activity.showToast(R.string.register_empty_code);
            return;
        }
        if (action != AccountRequests.ACTION_RESET_PASSWORD && !agreed) {
            activity.showToast(R.string.register_need_agreement);
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        btnNext.setEnabled(false);
        try {
            if (isBindPhone) {
                if (!AccountRequests.bindPhone(phone, code, new RegisterOneSubmitCallback(this))) {
                    handleRequestError(false);
                }
            } else {
                AccountRequests.checkCode(phone, code, requestTag, new RegisterOneCodeCallback(this, code));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            handleRequestError(false);
        }
    }

    void onSkipBindPhone() {
        getParentFragmentManager().popBackStack();
    }

    void onCheckAgreementClick() {
        agreed = cbAgreement.isChecked();
    }

    void onAgreementClick() {
        PureWebActivity.start(activity, AppPrefs.getAgreementUrl(), "FRAG_AGREEMENT");
    }

    void onPrivacyClick() {
        PureWebActivity.start(activity, AppPrefs.getPrivacyUrl(), "FRAG_PRIVACY");
    }

    void handleRequestError(boolean networkError) {
        if (btnNext != null) {
            btnNext.setEnabled(true);
        }
    }

    void resetGetCodeButton() {
        if (btnGetCode == null) return;
        btnGetCode.setEnabled(true);
        btnGetCode.setText(R.string.register_get_code);
        btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_register_get_code));
        btnGetCode.setTextColor(enableColor);
    }

    private void startCountdown() {
        btnGetCode.setEnabled(false);
        countdown = ValueAnimator.ofInt(COUNTDOWN_SECONDS, 0);
        countdown.setDuration(COUNTDOWN_SECONDS * 1000L);
        countdown.addUpdateListener(animation ->
                ViewUtils.setCountdownText(btnGetCode, animation.getAnimatedValue() + getCodeStr));
        countdown.addListener(new GetCodeCountdownListener(this));
        countdown.start();
    }

    private void stopCountdown() {
        if (countdown != null) {
            countdown.cancel();
        } else {
            resetGetCodeButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeSent(LoginUpdateEvent event) {
        if (event.code != 1) {
            activity.showToast(R.string.register_code_failed);
            stopCountdown();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeChecked(LoginQueryEvent event) {
        handleRequestError(false);
        if (event.code == 1) {
            String phone = etPhone.getText().toString().trim();
            View root = getView();
            if (root == null || root.getParent() == null) return;
            getParentFragmentManager().beginTransaction()
                    .add(((View) root.getParent()).getId(), RegisterTwoFragment.newInstance(phone, verifyCode, action))
                    .addToBackStack(LoginFragment.LOGIN_FLOW)
                    .commit();
        } else {
            activity.showToast(R.string.register_code_wrong);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneLogin(LoginFlagHolder event) {
        handleRequestError(false);
        if (event.count == 1) {
            UserSession.onLoginSuccess();
            getParentFragmentManager().popBackStack(LoginFragment.LOGIN_FLOW, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            activity.showToast(event.enabled ? R.string.register_code_wrong : R.string.login_failed);
        }
    }
}
