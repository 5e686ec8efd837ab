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
import android.widget.TextView;
import android.widget.Toast;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.launch.ServiceWorker;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;
import java.util.Map;

// The member's message box: shows the stored messages and fetches the new ones (ApiClient.loadMessage).
public class IndependentMessageFragment extends BaseFragment {
    private static final int FLAG_MESSAGES = 83;

    private ListView lvMessages;
    private TextView tvEmpty;
    private RefreshListener refreshListener;
    private final String requestTag = "FRAG_INDEPENDENT_MESSAGE" + System.identityHashCode(this);

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("KEY_WORKER_FLAG", 0) != FLAG_MESSAGES) {
                return;
            }
            if ("personal_message_personal_success".equals(intent.getAction())) {
                showStoredMessages();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                Toast.makeText(context, getString(R.string.store2_request_fail, intent.getIntExtra("KEY_WORKER_ERROR_CODE", 0)),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static IndependentMessageFragment newInstance(boolean isIndependent, boolean isShowBackBtn) {
        Bundle args = new Bundle();
        args.putBoolean("isIndependent", isIndependent);
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        IndependentMessageFragment fragment = new IndependentMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_independent_message, container, false);
        lvMessages = view.findViewById(R.id.lv_independent_message);
        tvEmpty = view.findViewById(R.id.tv_independent_message_empty);
        View btnBack = view.findViewById(R.id.btn_independent_message_back);
        boolean showBack = getArguments().getBoolean("isIndependent") || getArguments().getBoolean("isShowBackBtn");
        btnBack.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        btnBack.setOnClickListener(v -> getFragmentManager().popBackStack());
        view.findViewById(R.id.btn_independent_message_refresh).setOnClickListener(v -> fetchMessages());

        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_message_personal_success");
        filter.addAction("personal_message_personal_fail");
        BroadcastHelper.registerReceiver(receiver, filter);

        showStoredMessages();
        fetchMessages();
        return view;
    }

    @Override
    public void onDestroyView() {
        BroadcastHelper.unregisterReceiver(receiver);
        VVPApplication.instance.cancelRequests(requestTag);
        super.onDestroyView();
    }

    private void fetchMessages() {
        Member member = VVPApplication.instance.member;
        if (member == null) {
            return;
        }
        if (!ApiClient.isNetworkAvailable()) {
            Toast.makeText(requireContext(), R.string.store2_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ApiClient.loadMessage(requestTag, member.id, AppPrefs.getMsgTime(member.id), new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    ServiceWorker.fetchUserRecord(response, FLAG_MESSAGES, true, member.id, member.type);
                }

                @Override
                public void onError(Throwable e) {
                    ServiceWorker.sendPersonalFail(0, FLAG_MESSAGES);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showStoredMessages() {
        Member member = VVPApplication.instance.member;
        if (member == null) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
            try {
                ArrayList<ItemWrapper> messages = BookItemFactory.getInstance().getPurchaseMessages(accessor, viewer, member.id, member.type);
                ArrayList<String> lines = new ArrayList<>();
                for (ItemWrapper message : messages) {
                    lines.add(message.title + "\n" + message.content);
                }
                BroadcastHelper.mainHandler.post(() -> {
                    if (isAdded()) {
                        tvEmpty.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
                        lvMessages.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, lines));
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}
