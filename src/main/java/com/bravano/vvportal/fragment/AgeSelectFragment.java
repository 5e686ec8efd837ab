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
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.launch.ResultBroadcaster;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;
import java.util.Calendar;

// Picks the member's age (list position = years) and saves it as the birthday (user field 0).
public class AgeSelectFragment extends BaseFragment {
    private static final int FIELD_BIRTHDAY = 0;
    private static final int MAX_AGE = 18;

    private ListView lvAges;
    private boolean saving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("KEY_WORKER_FLAG", 0) != 50
                    || intent.getIntExtra("KEY_WORKER_DATA_2", -1) != FIELD_BIRTHDAY || !saving) {
                return;
            }
            saving = false;
            lvAges.setEnabled(true);
            int code = "edit_info_success".equals(intent.getAction())
                    ? (Integer) intent.getSerializableExtra("KEY_WORKER_DATA")
                    : intent.getIntExtra("KEY_WORKER_ERROR_CODE", 0);
            if (code != 1) {
                Toast.makeText(context, getString(R.string.store2_request_fail, code), Toast.LENGTH_SHORT).show();
                return;
            }
            getFragmentManager().popBackStack();
        }
    };

    public static AgeSelectFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        AgeSelectFragment fragment = new AgeSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_age_select, container, false);
        lvAges = view.findViewById(R.id.lv_age_select);
        view.findViewById(R.id.btn_age_select_back).setOnClickListener(v -> getFragmentManager().popBackStack());

        ArrayList<String> ages = new ArrayList<>();
        for (int age = 0; age <= MAX_AGE; age++) {
            ages.add(getString(R.string.store2_age_item, age));
        }
        lvAges.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvAges.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, ages));
        int index = getArguments().getInt("index");
        if (index >= 0 && index < ages.size()) {
            lvAges.setItemChecked(index, true);
            lvAges.setSelection(index);
        }
        lvAges.setOnItemClickListener((parent, v, position, id) -> {
            if (!ApiClient.isNetworkAvailable()) {
                Toast.makeText(requireContext(), R.string.store2_net_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Calendar birthday = Calendar.getInstance();
            birthday.add(Calendar.YEAR, -position);
            saving = true;
            lvAges.setEnabled(false);
            ResultBroadcaster.submitRetryTask(FIELD_BIRTHDAY, birthday.getTime());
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
