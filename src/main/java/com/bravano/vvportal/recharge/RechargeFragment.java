package com.bravano.vvportal.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.pay.PayOrderEvent;
import com.bravano.vvportal.pay.PayResetEvent;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Wallet recharge: lists the recharge tiers (ApiResponseParser.loadRechargeCoins) and pays the chosen one through
// BookCatalog.queryRechargeOrder -> PayOrderEvent -> Alipay. The balance only changes when the server reports it.
public class RechargeFragment extends BaseFragment {
    private static final int PAY_METHOD_ALIPAY = 1;

    private TextView tvBalance;
    private TextView tvState;
    private ListView lvTiers;
    private final List<RechargeTier> tiers = new ArrayList<>();
    private boolean paying;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!paying) {
                return;
            }
            String action = intent.getAction();
            if ("PAY_BC_PAY_SUCCESS".equals(action)) {
                setPaying(false, R.string.store2_recharge_success);
            } else if ("PAY_BC_PAY_CONFIRM".equals(action)) {
                setPaying(false, R.string.store2_recharge_confirm);
            } else {
                setPaying(false, R.string.store2_recharge_fail);
            }
            showBalance();
        }
    };

    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        tvBalance = view.findViewById(R.id.tv_recharge_balance);
        tvState = view.findViewById(R.id.tv_recharge_state);
        lvTiers = view.findViewById(R.id.lv_recharge);
        view.findViewById(R.id.btn_recharge_back).setOnClickListener(v -> getFragmentManager().popBackStack());
        lvTiers.setOnItemClickListener((parent, v, position, id) -> pay(tiers.get(position)));
        tvState.setText(R.string.store2_recharge_tiers_loading);
        showBalance();

        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_BC_PAY_SUCCESS");
        filter.addAction("PAY_BC_PAY_FAIL");
        filter.addAction("PAY_BC_PAY_CONFIRM");
        BroadcastHelper.registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeResult(RechargeResult result) {
        showBalance();
        if (result.tiers == null) {
            if (!result.success) {
                tvState.setText(R.string.store2_recharge_tiers_fail);
            }
            return;
        }
        tiers.clear();
        tiers.addAll(result.tiers);
        ArrayList<String> values = new ArrayList<>();
        for (RechargeTier tier : tiers) {
            values.add(tier.tierValue);
        }
        tvState.setText(null);
        lvTiers.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, values));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayOrder(PayOrderEvent event) {
        if (paying && event.order.isRecharge()) {
            BookCatalog.startAliPay(requireActivity(), event.order);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayReset(PayResetEvent event) {
        if (paying) {
            setPaying(false, R.string.store2_recharge_fail);
        }
    }

    private void pay(RechargeTier tier) {
        if (paying) {
            return;
        }
        if (VVPApplication.instance.member == null) {
            tvState.setText(R.string.store2_login_first);
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            tvState.setText(R.string.store2_net_error);
            return;
        }
        int tierId;
        try {
            tierId = Integer.parseInt(tier.tierId);
        } catch (NumberFormatException e) {
            tvState.setText(R.string.store2_recharge_fail);
            return;
        }
        setPaying(true, R.string.store2_recharge_paying);
        BookCatalog.queryRechargeOrder(PAY_METHOD_ALIPAY, new RechargeOrder(tierId, tier.tierId));
    }

    private void setPaying(boolean paying, int stateRes) {
        this.paying = paying;
        lvTiers.setEnabled(!paying);
        tvState.setText(stateRes);
    }

    private void showBalance() {
        Member member = VVPApplication.instance.member;
        tvBalance.setText(getString(R.string.store2_recharge_balance, member != null ? member.yue : 0d));
    }
}
