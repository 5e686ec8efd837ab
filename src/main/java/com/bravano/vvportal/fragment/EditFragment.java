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
import com.bravano.vvportal.launch.ResultBroadcaster;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.util2.BroadcastHelper;

// Edits the member's nickname (user field 3).
public class EditFragment extends BaseFragment {
    private static final int FIELD_NICKNAME = 3;

    private EditText etNickname;
    private Button btnSave;
    private RefreshListener refreshListener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("KEY_WORKER_FLAG", 0) != 50
                    || intent.getIntExtra("KEY_WORKER_DATA_2", -1) != FIELD_NICKNAME || btnSave.isEnabled()) {
                return;
            }
            btnSave.setEnabled(true);
            int code = "edit_info_success".equals(intent.getAction())
                    ? (Integer) intent.getSerializableExtra("KEY_WORKER_DATA")
                    : intent.getIntExtra("KEY_WORKER_ERROR_CODE", 0);
            if (code != 1) {
                Toast.makeText(context, getString(R.string.store2_request_fail, code), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, R.string.store2_edit_success, Toast.LENGTH_SHORT).show();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            getFragmentManager().popBackStack();
        }
    };

    public static EditFragment newInstance() {
        EditFragment fragment = new EditFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        etNickname = view.findViewById(R.id.et_edit_nickname);
        btnSave = view.findViewById(R.id.btn_edit_save);
        view.findViewById(R.id.btn_edit_back).setOnClickListener(v -> getFragmentManager().popBackStack());
        Member member = VVPApplication.instance.member;
        if (member != null) {
            etNickname.setText(member.nickname);
        }
        btnSave.setOnClickListener(v -> save());

        IntentFilter filter = new IntentFilter();
        filter.addAction("edit_info_success");
        filter.addAction("edit_info_fail");
        BroadcastHelper.registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void save() {
        String nickname = etNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(requireContext(), R.string.store2_edit_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            Toast.makeText(requireContext(), R.string.store2_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        btnSave.setEnabled(false);
        ResultBroadcaster.submitRetryTask(FIELD_NICKNAME, nickname);
    }
}
