package com.bravano.vvportal.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.touchv.aXXjBG1.R;

import com.android.volley.Request;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.PurchaseRecordFragment;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.HeaderRequest;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.launch.ResultBroadcaster;
import com.bravano.vvportal.launch.ServiceWorker;
import com.bravano.vvportal.launch.UserSession;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.login.LoginMainFragment;
import com.bravano.vvportal.login.RegisterOneFragment;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.BookRecord;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.OrderGroup;
import com.bravano.vvportal.model.holder.StatelessHolder;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util.BookSetViewUtil;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.FragmentNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

// The personal page (page 1): a guest gets the log-in choices (LoginMainFragment); a member the profile,
// class, activation code, messages, promotion, recharge, favourites, study report, purchases and services.
public class PersonalFragment extends BaseFragment implements LoginMainFragment.ThirdLoginCallback {
    private static final String TAG_LOGIN_MAIN = "FRAG_LOGIN_MAIN";

    private View root;
    private ScrollView svMember;
    private View flLogin;
    private TextView tvName;
    private TextView tvMessage;
    private LinearLayout llPurchase;
    private LinearLayout llService;
    private PersonalReceiver receiver;
    private final String requestTag = PersonalFragment.class.getSimpleName() + System.currentTimeMillis();

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new PersonalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("per_return_purchase");
        filter.addAction("per_return_msg");
        filter.addAction("return_service_data");
        filter.addAction("get_service_success");
        filter.addAction("personal_user_info_success");
        filter.addAction("personal_message_message_success");
        filter.addAction("personal_buy_list_success");
        filter.addAction("personal_switch_to_purchase");
        filter.addAction("been_kick");
        filter.addAction("global_login_notify");
        filter.addAction("third_login_set_btn_true");
        filter.addAction("setting_logout_success");
        filter.addAction("setting_logout_fail");
        filter.addAction("logout_success");
        BroadcastHelper.registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_personal, container, false);
        svMember = root.findViewById(R.id.sv_personal_member);
        flLogin = root.findViewById(R.id.fl_personal_login);
        tvName = root.findViewById(R.id.tv_personal_name);
        tvMessage = root.findViewById(R.id.tv_personal_message);
        llPurchase = root.findViewById(R.id.ll_personal_purchase);
        llService = root.findViewById(R.id.ll_personal_service);
        FragmentManager fm = getParentFragmentManager();
        int layoutId = R.id.fl_book_store_container;
        root.findViewById(R.id.tv_personal_edit).setOnClickListener(v -> FragmentNavigator.showEditFragment(fm, "FRAG_EDIT", this::showState, layoutId));
        root.findViewById(R.id.tv_personal_province).setOnClickListener(v -> FragmentNavigator.showOptionPickerFragment(fm, "FRAG_OPTION_PICKER", null, this::showState, layoutId));
        root.findViewById(R.id.tv_personal_age).setOnClickListener(v -> FragmentNavigator.showAgeSelectFragment(fm, "FRAG_AGE_SELECT", layoutId,
                age(VVPApplication.instance.member.birthday)));
        root.findViewById(R.id.tv_personal_baby).setOnClickListener(v -> FragmentNavigator.showBabyInfoChange(fm, "FRAG_BABY_INFO", layoutId));
        root.findViewById(R.id.tv_personal_classroom).setOnClickListener(v -> FragmentNavigator.showClassroom(fm, "FRAG_CLASSROOM", layoutId));
        root.findViewById(R.id.tv_personal_activate).setOnClickListener(v -> FragmentNavigator.showIndependentFragment(fm, "FRAG_ACTIVATE", this::showState, layoutId));
        root.findViewById(R.id.tv_personal_message).setOnClickListener(v -> FragmentNavigator.showIndependentMessageFragment(fm, "FRAG_MESSAGE", true, this::showState, layoutId));
        root.findViewById(R.id.tv_personal_promo).setOnClickListener(v -> FragmentNavigator.showPromo(fm, "FRAG_PROMO", this::showState, layoutId));
        root.findViewById(R.id.tv_personal_recharge).setOnClickListener(v -> FragmentNavigator.showRecharge(fm, layoutId));
        root.findViewById(R.id.tv_personal_favorite).setOnClickListener(v -> FragmentNavigator.showFavorite(fm, "FRAG_FAVORITE", this::showState, layoutId));
        View point = root.findViewById(R.id.tv_personal_point);
        point.setVisibility(AppPrefs.getAssignmentStatus() == 1 ? View.VISIBLE : View.GONE);
        point.setOnClickListener(v -> PureWebActivity.start(getActivity(), AppPrefs.getAssignmentUrl(), "FRAG_STUDY_POINT"));
        View report = root.findViewById(R.id.tv_personal_report);
        report.setVisibility(AppPrefs.getLearnReportStatus() == 1 ? View.VISIBLE : View.GONE);
        report.setOnClickListener(v -> PureWebActivity.start(getActivity(), AppPrefs.getLearnReportUrl(), "FRAG_STUDY_REPORT"));
        root.findViewById(R.id.tv_personal_logout).setOnClickListener(v -> logout());
        showState();
        return root;
    }

    @Override
    public void onDestroyView() {
        root = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        VVPApplication.instance.cancelRequests(requestTag);
        super.onDestroy();
    }

    // full calendar years since the birthday, as AgeSelectFragment saves an age (today less that many years)
    private static int age(long birthday) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        born.add(Calendar.YEAR, age);
        return born.after(now) ? age - 1 : age;
    }

    private static boolean isGuest() {
        Member member = VVPApplication.instance.member;
        return member == null || member.isTypeTwo();
    }

    // A guest sees the log-in choices, a member the page's entries and data.
    private void showState() {
        if (root == null) {
            return;
        }
        FragmentManager childFm = getChildFragmentManager();
        Fragment loginMain = childFm.findFragmentByTag(TAG_LOGIN_MAIN);
        if (isGuest()) {
            svMember.setVisibility(View.GONE);
            flLogin.setVisibility(View.VISIBLE);
            if (loginMain == null) {
                childFm.beginTransaction().add(R.id.fl_personal_login, new LoginMainFragment(), TAG_LOGIN_MAIN).commitNow();
            }
            return;
        }
        if (loginMain != null) {
            childFm.beginTransaction().remove(loginMain).commitNow();
        }
        flLogin.setVisibility(View.GONE);
        svMember.setVisibility(View.VISIBLE);
        Member member = VVPApplication.instance.member;
        tvName.setText(member.nickname);
        ((ImageView) root.findViewById(R.id.iv_personal_head)).setImageResource(BookSetViewUtil.getMemberHeadIcon());
        BroadcastHelper.sendBroadcast(new Intent("per_get_purchase"));
        BroadcastHelper.sendBroadcast(new Intent("per_get_msg"));
        loadServices(member.id);
    }

    private void loadServices(final int memberId) {
        try {
            ApiClient.loadSignedList(requestTag, memberId, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    ServiceWorker.checkServiceAvailable(response, memberId);
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Log out: request 72955, then the worker clears the user (ResultBroadcaster) and UserSession announces it.
    private void logout() {
        if (!ApiClient.isNetworkAvailable()) {
            ((BaseActivity) getActivity()).showNetworkError();
            return;
        }
        try {
            final Map<String, String> params = RequestBuilder.buildLogoutParams();
            VVPApplication.instance.addToRequestQueue(new HeaderRequest(Request.Method.POST, ServerConfig.getApiUrl(),
                    response -> ResultBroadcaster.requestInBackground(response, params),
                    error -> BroadcastHelper.sendBroadcast(new Intent("setting_logout_fail")), params));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showPurchases(ArrayList<OrderGroup> groups, boolean scroll) {
        llPurchase.removeAllViews();
        for (final OrderGroup group : groups) {
            if (group.orders == null || group.orders.isEmpty()) {
                continue;
            }
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_personal_row, llPurchase, false);
            row.setText(group.orders.get(0).titleName);
            row.setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                    .replace(R.id.fl_book_store_container, PurchaseRecordFragment.newInstance(group), "FRAG_PURCHASE_RECORD")
                    .addToBackStack(null)
                    .commit());
            llPurchase.addView(row);
        }
        if (scroll) {
            svMember.post(() -> svMember.smoothScrollTo(0, llPurchase.getTop()));
        }
    }

    private void showServices(ArrayList<ArrayList<BookRecord>> groups) {
        llService.removeAllViews();
        for (ArrayList<BookRecord> group : groups) {
            for (BookRecord record : group) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_personal_row, llService, false);
                row.setText(record.filePath); // the service's title (service_title); name holds its url
                llService.addView(row);
            }
        }
    }

    @Override
    public void onSuccess() {
        showState();
    }

    // The log-in screen, when it is open in the page's place, answers its own third-party log-in.
    private boolean isOnTop() {
        return getParentFragmentManager().findFragmentById(R.id.fl_book_store_container) == this;
    }

    @Override
    public void onFailed(boolean needLog) {
        if (needLog && isOnTop()) {
            ((BaseActivity) getActivity()).showToast(R.string.login_failed);
        }
    }

    // A new third-party account binds a phone first.
    @Override
    public void onHide() {
        if (!isOnTop()) {
            return;
        }
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fl_book_store_container, RegisterOneFragment.newInstance(AccountRequests.ACTION_BIND_PHONE))
                .addToBackStack(LoginFragment.LOGIN_FLOW)
                .commit();
    }

    @Override
    public void onKicked(Member member) {
        ((BaseActivity) getActivity()).showToast(R.string.sts_12025);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onVvpLogin() {
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fl_book_store_container, LoginFragment.newInstance())
                .addToBackStack(LoginFragment.LOGIN_FLOW)
                .commit();
    }

    // The study-point page asks for a log-in.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebLogin(PureWebLoginEvent event) {
        if (isGuest()) {
            onVvpLogin();
        }
    }

    // The classroom's return button.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomReturn(StatelessHolder holder) {
        getParentFragmentManager().popBackStack();
    }

    class PersonalReceiver extends BroadcastReceiver {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("been_kick".equals(action)) {
                ((BaseActivity) getActivity()).showToast(R.string.sts_12025);
            } else if ("setting_logout_success".equals(action)) {
                UserSession.onLogout();
            }
            if (action == null || root == null) {
                return;
            }
            switch (action) {
                case "per_return_purchase":
                    showPurchases((ArrayList<OrderGroup>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA"),
                            intent.getBooleanExtra("WHETHER_SCROLL_RV", false));
                    break;
                case "per_return_msg":
                    ArrayList<ItemWrapper> messages = (ArrayList<ItemWrapper>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA");
                    tvMessage.setText(getString(R.string.personal_message_count,
                            getString(R.string.store2_independent_message_title), messages.size()));
                    break;
                case "return_service_data":
                    showServices((ArrayList<ArrayList<BookRecord>>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA"));
                    break;
                case "get_service_success":
                    BroadcastHelper.sendBroadcast(new Intent("get_service_data"));
                    break;
                case "personal_switch_to_purchase":
                    Intent get = new Intent("per_get_purchase");
                    get.putExtra("WHETHER_SCROLL_RV", true);
                    BroadcastHelper.sendBroadcast(get);
                    break;
                case "third_login_set_btn_true":
                    if (isOnTop()) {
                        UserSession.onLoginSuccess();
                    }
                    break;
                case "setting_logout_fail":
                    ((BaseActivity) getActivity()).showLoadError();
                    break;
                default:
                    showState();
                    break;
            }
        }
    }
}
