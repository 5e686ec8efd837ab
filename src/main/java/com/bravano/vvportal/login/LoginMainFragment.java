/*
 * Offers third-party login choices (QQ, WeChat and VVP) and reports each outcome to a
 * ThirdLoginCallback, taken from the parent fragment or the host context. onCreateView reads which
 * providers are configured and lays out one to three buttons. Each button's tag picks the login
 * path that handleLoginClick starts. QQ results arrive as EventBus events, and the later outcome
 * arrives as local broadcasts handled by ThirdLoginReceiver. The receiver lives from onCreate to
 * onDestroy and the EventBus subscription from onCreateView to onDestroyView, while
 * showLoginProgress and hideLoginProgress bracket each attempt with a touch-blocking overlay.
 */
package com.bravano.vvportal.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.login.model.LoginValueHolder;
import com.bravano.vvportal.login.model.QQLoginCancelEvent;
import com.bravano.vvportal.login.model.QQLoginErrorEvent;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.DisplayUtils;
import com.bravano.vvportal.launch.LoginHelper;
import com.bravano.vvportal.launch.ThirdPartyConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginMainFragment extends BaseFragment implements View.OnClickListener, PopupFragmentTitle.TitleReturnCallback {
    /**
     * Read from the KEY_BIND_PHONE argument and false when there are no arguments. When true the
     * view is made invisible and no buttons or SDKs are set up.
     */
    private boolean bindPhoneMode;
    /**
     * Receives every outcome. onAttachContext prefers the parent fragment over the context when
     * both implement the interface, and every path that reports a result calls it.
     */
    private ThirdLoginCallback thirdLoginCallback;

    private ThirdLoginReceiver thirdLoginReceiver;

    /**
     * Host activity cast to BaseActivity. It holds the Tencent client, the QQ login listener and
     * the isWxLogin flag used here, and is cleared in onDetach.
     */
    private BaseActivity activity;

    private View progressGroup;
    private TextView tvThirdLogin1, tvThirdLogin2, tvThirdLogin3;
    private ImageView btnThirdLogin1, btnThirdLogin2, btnThirdLogin3;
    private View rlThirdLogin2, rlThirdLogin3;

    private PopupFragmentTitle titleBar;
    private View titleView;

    /**
     * Read from ThirdPartyConfig each time the view is created. They decide how many buttons
     * appear and which SDKs are initialised.
     */
    private boolean qqLoginEnabled, wxLoginEnabled;

    /**
     * Created only when WeChat is configured. loginWithWeChat is reached only through a tag-3
     * button, and updateThirdLoginButtons gives out tag 3 only in that case.
     */
    private IWXAPI wxApi;

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
        // The parent fragment is checked first, so an embedding fragment gets the callbacks even
        // when the activity also implements the interface.
        if (getParentFragment() instanceof ThirdLoginCallback) {
            thirdLoginCallback = (ThirdLoginCallback) getParentFragment();
        } else if (context instanceof ThirdLoginCallback) {
            thirdLoginCallback = (ThirdLoginCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            bindPhoneMode = b.getBoolean("KEY_BIND_PHONE", false);
        }
        // Paired with the unregister in onDestroy, so the receiver follows the fragment's lifetime
        // rather than its view's.
        registerThirdLoginReceiver();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_main, container, false);

        // These flags must be set before setupLoginButtons, which sizes the button row from them.
        qqLoginEnabled = ThirdPartyConfig.isQqConfigured();
        wxLoginEnabled = ThirdPartyConfig.isWxConfigured();

        bindViews(v);

        // Consuming every touch on the overlay keeps taps from reaching the buttons underneath
        // while a login is running.
        progressGroup.setOnTouchListener((v1, event) -> true);

        if (bindPhoneMode) {
            v.setVisibility(View.INVISIBLE);
            // In bind-phone mode the callback is told to hide at once, and no buttons are wired.
            thirdLoginCallback.onHide();
        } else {
            v.setVisibility(View.VISIBLE);
            setupLoginButtons();

            if (qqLoginEnabled) {
                initQQApi();
            }

            if (wxLoginEnabled) {
                initWeChatApi();
            }
        }

        // Any touch that reaches the root view is consumed and reported as a retry.
        v.setOnTouchListener((v1, event) -> {
            thirdLoginCallback.onRetry();
            return true;
        });

        // Subscribes for the QQ result events below. onDestroyView unregisters, so the
        // subscription matches the view's lifetime.
        EventBus.getDefault().register(this);
        return v;
    }

    private void bindViews(View v) {
        titleBar = (PopupFragmentTitle) v.findViewById(R.id.pft_main_login);
        // The title style depends on whether the host is a MicroLibActivity.
        titleBar.setupTitle(activity instanceof MicroLibActivity, activity.getTitleStyle());

        btnThirdLogin1 = (ImageView) v.findViewById(R.id.btn_third_login_1);
        btnThirdLogin2 = (ImageView) v.findViewById(R.id.btn_third_login_2);
        btnThirdLogin3 = (ImageView) v.findViewById(R.id.btn_third_login_3);

        tvThirdLogin1 = (TextView) v.findViewById(R.id.tv_third_login_1);
        tvThirdLogin2 = (TextView) v.findViewById(R.id.tv_third_login_2);
        tvThirdLogin3 = (TextView) v.findViewById(R.id.tv_third_login_3);

        rlThirdLogin2 = v.findViewById(R.id.rl_third_login_2);
        rlThirdLogin3 = v.findViewById(R.id.rl_third_login_3);

        progressGroup = v.findViewById(R.id.group_pro);
    }

    private void setupLoginButtons() {
        // The count starts at 1 for the VVP option, which is always offered. For example, with QQ
        // configured and WeChat not, the count is 2: slot 3 is hidden and slot 2 gets a listener.
        int btnCount = 1;
        if (qqLoginEnabled) btnCount++;
        if (wxLoginEnabled) btnCount++;

        if (btnCount == 1) {
            rlThirdLogin2.setVisibility(View.GONE);
            rlThirdLogin3.setVisibility(View.GONE);
        } else if (btnCount == 2) {
            rlThirdLogin2.setVisibility(View.VISIBLE);
            rlThirdLogin3.setVisibility(View.GONE);

            // Only visible slots beyond the first get listeners here; slot 1 is wired below in
            // every case.
            btnThirdLogin2.setOnClickListener(this);
        } else {
            rlThirdLogin2.setVisibility(View.VISIBLE);
            rlThirdLogin3.setVisibility(View.VISIBLE);

            btnThirdLogin2.setOnClickListener(this);
            btnThirdLogin3.setOnClickListener(this);
        }

        // Tags, icons and labels are set after visibility, so each visible slot carries a tag that
        // handleLoginClick can dispatch on.
        updateThirdLoginButtons(btnCount, qqLoginEnabled);

        btnThirdLogin1.setOnClickListener(this);

        if (titleView != null) {
            titleView.setOnClickListener(this);
            titleBar.showReturnButton();
        }

        // Pressing the title's return button reaches onTitleReturn, which reports success to the
        // callback.
        titleBar.setPTFReturnCallback(this);
    }

    private void initQQApi() {
        // The Tencent client is kept on the activity, which also holds the listener that
        // loginWithQQ later passes to tencent.login.
        activity.initTencent();
    }

    private void initWeChatApi() {
        // The app is registered right after the API is created, so it is ready before
        // loginWithWeChat sends its auth request.
        wxApi = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);
        wxApi.registerApp("-1");
    }

    // Button tags: 1 = VVP login, 2 = QQ, 3 = WeChat
    private void updateThirdLoginButtons(int btnCount, boolean showQQBtn) {
        // The VVP option always takes the last visible slot. With two buttons, slot 1 is QQ when
        // QQ is enabled and WeChat otherwise. With three, the order is QQ, WeChat, VVP.
        if (btnCount == 1) {
            btnThirdLogin1.setTag(1);
            btnThirdLogin1.setImageResource(R.mipmap.btn_login_vvp);
            tvThirdLogin1.setText(R.string.sts_12048);
        } else if (btnCount == 2) {
            if (showQQBtn) {
                btnThirdLogin1.setTag(2);
                btnThirdLogin1.setImageResource(R.mipmap.btn_login_qq);
                tvThirdLogin1.setText(R.string.sts_12001);
            } else {
                btnThirdLogin1.setTag(3);
                btnThirdLogin1.setImageResource(R.mipmap.btn_login_weixin);
                tvThirdLogin1.setText(R.string.sts_19015);
            }
            btnThirdLogin2.setTag(1);
            btnThirdLogin2.setImageResource(R.mipmap.btn_login_vvp);
            tvThirdLogin2.setText(R.string.sts_12048);
        } else {
            btnThirdLogin1.setTag(2);
            btnThirdLogin1.setImageResource(R.mipmap.btn_login_qq);
            tvThirdLogin1.setText(R.string.sts_12001);

            btnThirdLogin2.setTag(3);
            btnThirdLogin2.setImageResource(R.mipmap.btn_login_weixin);
            tvThirdLogin2.setText(R.string.sts_19015);

            btnThirdLogin3.setTag(1);
            btnThirdLogin3.setImageResource(R.mipmap.btn_login_vvp);
            tvThirdLogin3.setText(R.string.sts_12048);
        }
    }

    @Override
    public void onClick(View v) {
        // When DisplayUtils.isThirdIntervalDue() returns true the click is dropped, and no login
        // starts.
        if (DisplayUtils.isThirdIntervalDue()) return;

        switch (v.getId()) {
            case R.id.btn_third_login_1:
            case R.id.btn_third_login_2:
            case R.id.btn_third_login_3:
                // The view id only filters the click; the login path comes from the tag. Slot
                // order can change in updateThirdLoginButtons without touching this switch.
                handleLoginClick(v.getTag());
                break;
        }
    }

    private void handleLoginClick(Object o) {
        // An untagged view does nothing. Tags are boxed Integers that the cast unboxes, and a
        // value other than 1 to 3 matches no case and does nothing.
        if (o == null) return;
        int loginType = (int) o;
        switch (loginType) {
            case 3:
                loginWithWeChat();
                break;
            case 2:
                loginWithQQ();
                break;
            case 1:
                thirdLoginCallback.onVvpLogin();
                break;
        }
    }

    private void loginWithWeChat() {
        // The network is checked first. When offline, the activity shows its network error and no
        // overlay appears.
        if (ApiClient.isNetworkAvailable()) {
            // If the WeChat app is missing, a toast is shown and the method returns before the
            // overlay goes up, so the buttons stay clickable.
            if (!wxApi.isWXAppInstalled()) {
                activity.showToast(R.string.sts_13053);
                return;
            }
            showLoginProgress();
            // Marks the pending attempt as WeChat. hideLoginProgress clears the flag, and
            // loginWithQQ sets it false.
            activity.isWxLogin = true;
            LoginHelper.sendWxAuthRequest(wxApi, 2);
        } else {
            activity.showNetworkError();
        }
    }

    private void loginWithQQ() {
        if (ApiClient.isNetworkAvailable()) {
            showLoginProgress();
            activity.isWxLogin = false;
            // Clears the WeChat flag, sets the application-wide QQ flag, then hands off to the
            // Tencent SDK with the activity's listener. The QQ events handled below end the
            // attempt on cancel or error.
            VVPApplication.instance.isQqLogin = true;
            activity.tencent.login(activity, "all", activity.qqLoginListener);
        } else {
            activity.showNetworkError();
        }
    }

    private void registerThirdLoginReceiver() {
        // Listens for five actions that report a third-party login's result. ThirdLoginReceiver
        // maps each action to a callback and, where needed, hides the overlay.
        thirdLoginReceiver = new ThirdLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("third_login_success");
        filter.addAction("third_login_fail");
        filter.addAction("third_login_bind_pn");
        filter.addAction("third_login_kick_member");
        filter.addAction("third_login_set_btn_true");
        BroadcastHelper.registerReceiver(thirdLoginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.unregisterReceiver(thirdLoginReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Dropped so the detached fragment no longer refers to the activity.
        activity = null;
        super.onDetach();
    }

    /**
     * Implemented by the parent fragment or the host context. onFailed receives true everywhere
     * here except for result 1110 in handleKickMember.
     */
    public interface ThirdLoginCallback {
        void onSuccess();

        void onFailed(boolean needLog);

        void onHide();

        void onKicked(Member member);

        void onRetry();

        void onVvpLogin();
    }

    public void showLoginProgress() {
        btnThirdLogin1.setClickable(false);
        btnThirdLogin3.setClickable(false);
        progressGroup.setVisibility(View.VISIBLE);
    }

    public void hideLoginProgress() {
        // Also clears isWxLogin, so every path that ends an attempt resets the WeChat flag.
        activity.isWxLogin = false;
        btnThirdLogin1.setClickable(true);
        btnThirdLogin3.setClickable(true);
        progressGroup.setVisibility(View.GONE);
    }

    class ThirdLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action is ignored, and any action not listed falls through with no effect.
            if (action != null) {
                switch (action) {
                    case "third_login_success":
                        // Success goes through handleKickMember, which acts only when the intent
                        // is flagged as a third-party kick. This branch does not hide the overlay.
                        handleKickMember(intent);
                        break;
                    case "third_login_bind_pn":
                        // The callback hides this screen, and the overlay is left as it is.
                        thirdLoginCallback.onHide();
                        break;
                    case "third_login_fail":
                        thirdLoginCallback.onFailed(true);
                        hideLoginProgress();
                        break;
                    case "third_login_kick_member":
                        // For this action KEY_WORKER_DATA carries a serialized Member; for the
                        // success action the same key carries an int result.
                        Member kickedMember = (Member) intent.getSerializableExtra("KEY_WORKER_DATA");
                        thirdLoginCallback.onKicked(kickedMember);
                        hideLoginProgress();
                        break;
                    case "third_login_set_btn_true":
                        hideLoginProgress();
                        break;
                }
            }
        }
    }

    private void handleKickMember(Intent intent) {
        // A missing result defaults to -1, which matches neither special code and leads to
        // onFailed(true).
        int result = intent.getIntExtra("KEY_WORKER_DATA", -1);
        boolean needLog = true;
        boolean isThirdKick = intent.getBooleanExtra("KEY_IS_THIRD_KICK_MEMBER", false);
        if (isThirdKick) {
            // Only for a third-party kick. For example, result 1216 gives onFailed(true); 1110
            // shows the sts_12025 toast and gives onFailed(false); any other value, -1 included,
            // gives onFailed(true).
            if (result == 1216) {
                thirdLoginCallback.onFailed(true);
            } else {
                if (result == 1110) {
                    activity.showToast(R.string.sts_12025);
                    needLog = false;
                }
                thirdLoginCallback.onFailed(needLog);
            }
        }
    }

    @Override
    public void onTitleReturn() {
        // Returning through the title is reported to the callback as success.
        thirdLoginCallback.onSuccess();
    }

    ///===qq登陆
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(LoginValueHolder loginValueHolder) {
        // Passes the QQ token holder to LoginHelper along with the activity's Tencent client. The
        // overlay is not hidden here.
        LoginHelper.handleQqToken(activity.tencent, loginValueHolder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginCancel(QQLoginCancelEvent cancelEvent) {
        // Cancel and error are handled the same way: the overlay is removed first, then a failure
        // is reported with logging requested.
        hideLoginProgress();
        thirdLoginCallback.onFailed(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginError(QQLoginErrorEvent errorEvent) {
        hideLoginProgress();
        thirdLoginCallback.onFailed(true);
    }

}
