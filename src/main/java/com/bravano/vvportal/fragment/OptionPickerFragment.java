package com.bravano.vvportal.fragment;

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
import android.widget.Toast;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.launch.ResultBroadcaster;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.util2.BroadcastHelper;

// Picks the member's province and saves it (user field 1, province id = position + 1).
public class OptionPickerFragment extends BaseFragment {
    private static final int FIELD_PROVINCE = 1;

    public interface OptionPickerListener {
        void onOptionPicked(int provinceId, String provinceName);
    }

    private ListView lvOptions;
    private OptionPickerListener optionPickerListener;
    private RefreshListener refreshListener;
    private int pickedId;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("KEY_WORKER_FLAG", 0) != 50
                    || intent.getIntExtra("KEY_WORKER_DATA_2", -1) != FIELD_PROVINCE || pickedId == 0) {
                return;
            }
            lvOptions.setEnabled(true);
            int code = "edit_info_success".equals(intent.getAction())
                    ? (Integer) intent.getSerializableExtra("KEY_WORKER_DATA")
                    : intent.getIntExtra("KEY_WORKER_ERROR_CODE", 0);
            if (code != 1) {
                Toast.makeText(context, getString(R.string.store2_request_fail, code), Toast.LENGTH_SHORT).show();
                pickedId = 0;
                return;
            }
            String[] provinces = getResources().getStringArray(R.array.province);
            if (optionPickerListener != null) {
                optionPickerListener.onOptionPicked(pickedId, provinces[pickedId - 1]);
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            getFragmentManager().popBackStack();
        }
    };

    public static OptionPickerFragment newInstance() {
        OptionPickerFragment fragment = new OptionPickerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(OptionPickerListener optionPickerListener) {
        this.optionPickerListener = optionPickerListener;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option_picker, container, false);
        lvOptions = view.findViewById(R.id.lv_option_picker);
        view.findViewById(R.id.btn_option_picker_back).setOnClickListener(v -> getFragmentManager().popBackStack());
        lvOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvOptions.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.province)));
        Member member = VVPApplication.instance.member;
        if (member != null && member.province > 0) {
            lvOptions.setItemChecked(member.province - 1, true);
            lvOptions.setSelection(member.province - 1);
        }
        lvOptions.setOnItemClickListener((parent, v, position, id) -> {
            if (!ApiClient.isNetworkAvailable()) {
                Toast.makeText(requireContext(), R.string.store2_net_error, Toast.LENGTH_SHORT).show();
                return;
            }
            pickedId = position + 1;
            lvOptions.setEnabled(false);
            ResultBroadcaster.submitRetryTask(FIELD_PROVINCE, pickedId);
        });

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
}
