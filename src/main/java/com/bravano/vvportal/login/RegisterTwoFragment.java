package com.bravano.vvportal.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.launch.UserSession;
import com.bravano.vvportal.login.model.LoginCodeHolder;
import com.bravano.vvportal.login.model.LoginRecord;
import com.bravano.vvportal.logs.ErrorLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterTwoFragment extends BaseFragment {
    EditText etPassword;
    EditText etPasswordConfirm;
    Button btnAction;

    BaseActivity activity;
    String accountId;
    String accountPassword;

    private int action;
    private boolean loginPending;
    private Unbinder unbinder;
    private String requestTag;

    public static RegisterTwoFragment newInstance(String account, String verifyCode, int action) {
        Bundle args = new Bundle();
        args.putString("KEY_ACCOUNT", account);
        args.putString("KEY_CODE", verifyCode);
        args.putInt("KEY_ACTION", action);
        RegisterTwoFragment fragment = new RegisterTwoFragment();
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
        if (args != null) {
            accountId = args.getString("KEY_ACCOUNT");
            action = args.getInt("KEY_ACTION", AccountRequests.ACTION_REGISTER);
        }
        requestTag = RegisterTwoFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_two, container, false);
        unbinder = ButterKnife.bind(this, v);
        v.setOnTouchListener((v1, event) -> true);
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        VVPApplication.instance.cancelRequests(requestTag);
        super.onDestroy();
    }

    void onBtnActionClick() {
        String password = etPassword.getText().toString();
        String confirm = etPasswordConfirm.getText().toString();
        if (TextUtils.isEmpty(password)) {
            activity.showToast(R.string.login_empty_field);
            return;
        }
        if (!password.equals(confirm)) {
            activity.showToast(R.string.register_password_mismatch);
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        accountPassword = password;
        btnAction.setEnabled(false);
        try {
            if (action == AccountRequests.ACTION_RESET_PASSWORD) {
                AccountRequests.resetPassword(accountId, password, requestTag, new RegisterTwoSubmitCallback(this));
            } else {
                AccountRequests.register(accountId, password, requestTag, new RegisterTwoSubmitCallback(this));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            resetSubmitButton();
        }
    }

    void resetSubmitButton() {
        if (btnAction != null) {
            btnAction.setEnabled(true);
        }
    }

    private void showResult(boolean registered) {
        View root = getView();
        if (root == null || root.getParent() == null) return;
        getParentFragmentManager().beginTransaction()
                .add(((View) root.getParent()).getId(), RegisterResultFragment.newInstance(registered))
                .addToBackStack(LoginFragment.LOGIN_FLOW)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordSet(LoginCodeHolder event) {
        if (event.code != 1) {
            resetSubmitButton();
            activity.showToast(R.string.register_failed);
            return;
        }
        if (action == AccountRequests.ACTION_RESET_PASSWORD) {
            resetSubmitButton();
            showResult(false);
            return;
        }
        loginPending = true;
        try {
            AccountRequests.login(accountId, accountPassword, requestTag, new RegisterTwoBindCallback(this));
        } catch (Exception e) {
            ErrorLogger.log(e);
            loginPending = false;
            resetSubmitButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(LoginRecord record) {
        if (!loginPending) return;
        loginPending = false;
        resetSubmitButton();
        if (record.type == 1) {
            UserSession.onLoginSuccess();
            showResult(true);
        } else {
            activity.showToast(R.string.login_failed);
        }
    }
}
