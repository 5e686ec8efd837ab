/*
 * Shows a login screen with account and password fields, register, skip, a third-party entry, and
 * QQ and WeChat buttons, and reports each outcome to a ForceLoginCallback taken from the parent
 * fragment or the host activity. An account login sends AccountRequests.login and passes the
 * response to UserSession.fetchAndPostLogin, and its outcome is handled when a LoginRecord
 * EventBus event arrives. Third-party outcomes arrive as local broadcasts handled by
 * ThirdLoginReceiver, or as QQ EventBus events. The fragment and its activity share
 * activity.loggingIn, which showLoginProgress sets and resetLoginButtons clears along with locking
 * or unlocking every button. Setup runs in the order onAttachContext, onCreate, onCreateView, and
 * onDestroyView and onDestroy undo the EventBus, view binding, receiver and request registrations.
 */
package com.bravano.vvportal.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.launch.LoginHelper;
import com.bravano.vvportal.launch.ThirdPartyConfig;
import com.bravano.vvportal.launch.UserSession;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.login.LoginMainFragment;
import com.bravano.vvportal.login.RegisterOneFragment;
import com.bravano.vvportal.login.model.LoginRecord;
import com.bravano.vvportal.login.model.LoginValueHolder;
import com.bravano.vvportal.login.model.QQLoginCancelEvent;
import com.bravano.vvportal.login.model.QQLoginErrorEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForceLoginFragment extends BaseFragment implements View.OnClickListener {

    public EditText accountInput;

    public EditText passwordInput;

    public Button loginButton;

    /**
     * Progress overlay that showLoginProgress shows and resetLoginButtons hides; onCreateView
     * makes it consume every touch so nothing underneath reacts while a login runs.
     */
    View groupPro;

    public Button registerButton;

    public Button guestButton;

    public View thirdLoginView;

    public Button thirdLoginButton;

    public View thirdLoginDivider;

    public View qqButton;

    public View wechatButton;

    public NetworkImageView bgImage;

    /**
     * Set in onAttachContext, preferring the parent fragment over the context; it is called
     * without null checks, so one of them must implement ForceLoginCallback.
     */
    private ForceLoginCallback callback;

    /**
     * Cleared in onDetach, which is why onAccountLoginResult checks it for null before touching
     * it.
     */
    private BaseActivity activity;

    private Unbinder unbinder;

    /**
     * Read from the KEY_BIND_PHONE argument in onCreate and used in onCreateView to skip the
     * normal screen setup.
     */
    private boolean bindPhoneMode;

    /**
     * Unique per instance (simple class name plus current millis) so onDestroy cancels only this
     * fragment's pending requests.
     */
    private String requestTag;

    private ThirdLoginReceiver thirdLoginReceiver;

    /**
     * Both flags come from ThirdPartyConfig in onCreateView and decide which third-party buttons
     * are shown and which SDK is initialised.
     */
    private boolean qqLoginEnabled;
    private boolean wxLoginEnabled;

    /**
     * Created only when wxLoginEnabled is true; the WeChat button is only made visible in that
     * case, so loginWithWx normally finds it set.
     */
    private IWXAPI wxApi;

    /**
     * The activity owns the Tencent instance and QQ listener that loginWithQq later uses.
     */
    private void initQqLogin() {
        activity.initTencent();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver outlives any single
     * view created between them.
     */
    private void registerThirdLoginReceiver() {
        thirdLoginReceiver = new ThirdLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("third_login_success");
        filter.addAction("third_login_fail");
        filter.addAction("third_login_kick_member");
        filter.addAction("third_login_bind_pn");
        filter.addAction("third_login_set_btn_true");
        BroadcastHelper.registerReceiver(thirdLoginReceiver, filter);
    }

    /**
     * Uses the application instance rather than the activity, and registers with the same id
     * passed to the factory.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);
        wxApi.registerApp("-1");
    }

    /**
     * Treats the broadcast as a failure only when the kick flag is set and the code is not 1.
     * Examples: kick true and code 1110 gives a toast and onLoginFailed(false); kick true and code
     * 5 gives onLoginFailed(true); kick false, or kick true with code 1, gives onLoginSuccess. A
     * missing code reads as -1.
     */
    private void handleThirdLoginResult(Intent intent) {
        int action = intent.getIntExtra("KEY_WORKER_DATA", -1);
        boolean isKick = intent.getBooleanExtra("KEY_IS_THIRD_KICK_MEMBER", false);

        if (isKick && action != 1) {
            boolean needDialog = true;
            if (action == 1110) {
                activity.showToast(R.string.sts_12025);
                needDialog = false;
            }
            resetLoginButtons();
            callback.onLoginFailed(needDialog);
            callback.onLoginEnd();
            return;
        }

        callback.onLoginSuccess();
    }

    /**
     * Exact reverse of showLoginProgress; clearing loggingIn also makes onAccountLoginResult
     * ignore any later LoginRecord.
     */
    private void resetLoginButtons() {
        activity.loggingIn = false;
        loginButton.setClickable(true);
        guestButton.setClickable(true);
        registerButton.setClickable(true);
        thirdLoginButton.setClickable(true);
        qqButton.setClickable(true);
        wechatButton.setClickable(true);
        groupPro.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreateView, before the first layout pass, so editing the LayoutParams in place
     * takes effect.
     */
    private void updateThirdLoginButtons() {
        if (qqLoginEnabled && wxLoginEnabled) {
            qqButton.setVisibility(View.VISIBLE);
            wechatButton.setVisibility(View.VISIBLE);
            thirdLoginDivider.setVisibility(View.VISIBLE);
        } else {
            thirdLoginDivider.setVisibility(View.GONE);

            if (qqLoginEnabled) {
                qqButton.setVisibility(View.VISIBLE);
                wechatButton.setVisibility(View.GONE);

                // Dropping START_OF frees the lone QQ button from its anchor so CENTER_IN_PARENT
                // can centre it.
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) qqButton.getLayoutParams();
                params1.removeRule(RelativeLayout.START_OF);
                params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (wxLoginEnabled) {
                qqButton.setVisibility(View.GONE);
                wechatButton.setVisibility(View.VISIBLE);

                // Likewise drops END_OF so the lone WeChat button centres.
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) wechatButton.getLayoutParams();
                params2.removeRule(RelativeLayout.END_OF);
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                // Neither SDK is configured, so the whole icon row stays hidden.
                qqButton.setVisibility(View.GONE);
                wechatButton.setVisibility(View.GONE);
                thirdLoginDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every button shares this fragment as listener and onClick dispatches by view id; each
     * watcher reads both fields, so an edit to either re-evaluates the login button.
     */
    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        thirdLoginButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        accountInput.addTextChangedListener(new LoginTextWatcher());
        passwordInput.addTextChangedListener(new LoginTextWatcher());
    }

    /**
     * Type three hides guest and every third-party entry; type two hides only the guest button.
     * The background image is loaded from the app cache directory using the login image name from
     * appInfo.
     */
    private void initViews() {
        if (UserSession.isTypeThree()) {
            guestButton.setVisibility(View.GONE);
            thirdLoginButton.setVisibility(View.GONE);
            thirdLoginView.setVisibility(View.GONE);
        } else {
            if (UserSession.isTypeTwo()) {
                guestButton.setVisibility(View.GONE);
            }
            updateThirdLoginButtons();
        }

        String imageURL = VVPApplication.instance.paths.cacheDir + "/" + VVPApplication.instance.appInfo.loginImage;
        ImageLoader2.loadImage(bgImage, imageURL);
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.unregisterReceiver(thirdLoginReceiver);
        VVPApplication.instance.cancelRequests(requestTag);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        this.activity = null;
        super.onDetach();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Fills the view fields, including groupPro, which every later step relies on.
        unbinder = ButterKnife.bind(this, rootView);
        // Read before initViews because updateThirdLoginButtons depends on both flags.
        qqLoginEnabled = ThirdPartyConfig.isQqConfigured();
        wxLoginEnabled = ThirdPartyConfig.isWxConfigured();
        // swallow touches while the progress overlay is shown
        groupPro.setOnTouchListener((v, event) -> true);

        // In bind-phone mode the view stays invisible, the callback is told at once, and no click
        // listeners or SDKs are set up.
        if (bindPhoneMode) {
            rootView.setVisibility(View.INVISIBLE);
            callback.onBindPhone();
        } else {
            rootView.setVisibility(View.VISIBLE);
            initViews();
            bindClickListeners();
            if (qqLoginEnabled) {
                initQqLogin();
            }
            if (wxLoginEnabled){
                initWxApi();
            }
        }
        // Touches not handled by a child reach the root, are consumed, and are reported as
        // background touches.
        rootView.setOnTouchListener((v, event) -> {
                    callback.onBackgroundTouch();
                    return true;
                }
        );
        // Registered in both modes, so the QQ and LoginRecord subscribers are active even in
        // bind-phone mode.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Assumes the host activity extends BaseActivity.
        activity = (BaseActivity) getActivity();
        if (getParentFragment() instanceof ForceLoginCallback) {
            callback = (ForceLoginCallback) getParentFragment();
        } else if (context instanceof ForceLoginCallback) {
            callback = (ForceLoginCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestTag = ForceLoginFragment.class.getSimpleName() + System.currentTimeMillis();
        Bundle bl = getArguments();
        if (bl != null)
            bindPhoneMode = bl.getBoolean("KEY_BIND_PHONE", false);
        // Registered before any view exists, so broadcasts can be received before onCreateView
        // runs.
        registerThirdLoginReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginWithAccount();
                break;
            case R.id.btn_login_register:
                showFragment(RegisterOneFragment.newInstance(AccountRequests.ACTION_REGISTER));
                break;
            case R.id.btn_login_skip:
                getParentFragmentManager().popBackStack();
                break;
            case R.id.btn_login_third:
                showFragment(new LoginMainFragment());
                break;
            case R.id.btn_login_qq:
                loginWithQq();
                break;
            case R.id.btn_login_wx:
                loginWithWx();
                break;
        }
    }

    /**
     * The account is trimmed but the password is not, so spaces in a password are sent as typed.
     * onResult does not unlock the buttons; that happens in onAccountLoginResult when a
     * LoginRecord event arrives.
     */
    private void loginWithAccount() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            activity.showToast(R.string.login_empty_field);
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        showLoginProgress();
        try {
            AccountRequests.login(account, password, requestTag, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    UserSession.fetchAndPostLogin(params, response, account, password);
                }

                @Override
                public void onError(Throwable e) {
                    // Network failure unlocks the screen and ends the login without calling
                    // onLoginFailed.
                    activity.showNetworkError();
                    resetLoginButtons();
                    callback.onLoginEnd();
                }
            });
        } catch (Exception e) {
            // A synchronous failure is logged and the buttons unlocked, without calling
            // onLoginEnd.
            ErrorLogger.log(e);
            resetLoginButtons();
        }
    }

    private void loginWithQq() {
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        showLoginProgress();
        // Marks the flow as QQ on both the activity and the application before starting the SDK
        // login; its outcome comes back through the QQ EventBus subscribers below.
        activity.isWxLogin = false;
        VVPApplication.instance.isQqLogin = true;
        activity.tencent.login(activity, "all", activity.qqLoginListener);
    }

    private void loginWithWx() {
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        // Checked before showLoginProgress, so a missing WeChat app leaves every button usable.
        if (!wxApi.isWXAppInstalled()) {
            activity.showToast(R.string.sts_13053);
            return;
        }
        showLoginProgress();
        activity.isWxLogin = true;
        LoginHelper.sendWxAuthRequest(wxApi, 1);
    }

    /**
     * Locks every entry point so only one login runs at a time; setting loggingIn is what lets
     * onAccountLoginResult act on the next LoginRecord.
     */
    private void showLoginProgress() {
        activity.loggingIn = true;
        loginButton.setClickable(false);
        guestButton.setClickable(false);
        registerButton.setClickable(false);
        thirdLoginButton.setClickable(false);
        qqButton.setClickable(false);
        wechatButton.setClickable(false);
        groupPro.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the new fragment to the container holding this view, on top of this one rather than
     * replacing it, under the LOGIN_FLOW back-stack name; it does nothing if the view is not
     * attached.
     */
    private void showFragment(androidx.fragment.app.Fragment fragment) {
        View root = getView();
        if (root == null || root.getParent() == null) return;
        getParentFragmentManager().beginTransaction()
                .add(((View) root.getParent()).getId(), fragment)
                .addToBackStack(LoginFragment.LOGIN_FLOW)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginResult(LoginRecord record) {
        if (activity == null || !activity.loggingIn) return;
        resetLoginButtons();
        if (record.type == 1) {
            UserSession.onLoginSuccess();
            callback.onLoginSuccess();
        } else {
            if (record.type == 1110) {
                activity.showToast(R.string.sts_12025);
            }
            callback.onLoginFailed(record.type != 1110);
        }
        callback.onLoginEnd();
    }

    /**
     * Each failure, kick, bind and reset path calls its specific method before onLoginEnd.
     */
    public interface ForceLoginCallback {
        void onBackgroundTouch();

        void onKickMember(Member member);

        void onLoginFailed(boolean showMessage);

        void onBindPhone();

        void onLoginEnd();

        void onLoginSuccess();
    }

    class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Uses untrimmed text, so an account of only spaces still selects the button while
         * loginWithAccount, which trims, rejects it with a toast.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String account = accountInput.getText().toString();
            String pass = passwordInput.getText().toString();
            loginButton.setSelected(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass));
        }
    }

    class ThirdLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action, or with an action not listed here, are ignored.
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "third_login_success":
                        handleThirdLoginResult(intent);
                        break;
                    case "third_login_set_btn_true":
                        resetLoginButtons();
                        callback.onLoginEnd();
                        break;
                    case "third_login_kick_member":
                        // Here KEY_WORKER_DATA carries a serialized Member, while the success
                        // broadcast carries an int under the same key.
                        Member m = (Member) intent.getSerializableExtra("KEY_WORKER_DATA");
                        callback.onKickMember(m);
                        resetLoginButtons();
                        callback.onLoginEnd();
                        break;
                    case "third_login_bind_pn":
                        // Bind-phone hands control to the callback without unlocking the buttons.
                        callback.onBindPhone();
                        callback.onLoginEnd();
                        break;
                    case "third_login_fail":
                        callback.onLoginFailed(true);
                        resetLoginButtons();
                        callback.onLoginEnd();
                        break;
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(LoginValueHolder LvhEvent) {
        // Passes the QQ result to LoginHelper with the activity's Tencent instance and leaves the
        // buttons locked.
        LoginHelper.handleQqToken(activity.tencent, LvhEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginError(QQLoginErrorEvent errorEvent) {
        resetLoginButtons();
        callback.onLoginFailed(true);
        callback.onLoginEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginCancel(QQLoginCancelEvent cancelEvent) {
        resetLoginButtons();
        callback.onLoginFailed(true);
        callback.onLoginEnd();
    }
}
