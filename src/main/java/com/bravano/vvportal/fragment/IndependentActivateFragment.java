package com.bravano.vvportal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.launch.ServiceWorker;
import com.bravano.vvportal.util2.BroadcastHelper;

// Activates the content bound to an activation code (ApiClient.activeDevice through ServiceWorker).
public class IndependentActivateFragment extends BaseFragment {
    private EditText etCode;
    private Button btnSubmit;
    private RefreshListener refreshListener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnSubmit.setEnabled(true);
            if ("activate_success".equals(intent.getAction())) {
                etCode.setText(null);
                Toast.makeText(context, R.string.store2_activate_success, Toast.LENGTH_SHORT).show();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                Toast.makeText(context, getString(R.string.store2_request_fail, intent.getIntExtra("API_RESULT", 0)),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static IndependentActivateFragment newInstance(boolean isShowBackBtn) {
        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        IndependentActivateFragment fragment = new IndependentActivateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_independent_activate, container, false);
        etCode = view.findViewById(R.id.et_independent_activate_code);
        btnSubmit = view.findViewById(R.id.btn_independent_activate_submit);
        View btnBack = view.findViewById(R.id.btn_independent_activate_back);
        btnBack.setVisibility(getArguments().getBoolean("isShowBackBtn") ? View.VISIBLE : View.INVISIBLE);
        btnBack.setOnClickListener(v -> getFragmentManager().popBackStack());
        btnSubmit.setOnClickListener(v -> activate());

        IntentFilter filter = new IntentFilter();
        filter.addAction("activate_success");
        filter.addAction("activate_fail");
        BroadcastHelper.registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void activate() {
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (VVPApplication.instance.member == null) {
            Toast.makeText(requireContext(), R.string.store2_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            Toast.makeText(requireContext(), R.string.store2_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        btnSubmit.setEnabled(false);
        ServiceWorker.fetchWithCallback(code, -1, -1, -1, 0, null, null, null);
    }
}
