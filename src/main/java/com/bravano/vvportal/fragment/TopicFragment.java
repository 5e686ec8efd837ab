package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicFragment extends BaseFragment {
    private ListView topicList;
    private ProgressBar progressBar;
    private RefreshListener refreshListener;

    public static TopicFragment newInstance(boolean isShowBackBtn) {
        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        TopicFragment f = new TopicFragment();
        f.setArguments(args);
        return f;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(R.string.detail_topics);
        View back = view.findViewById(R.id.detail_back);
        back.setVisibility(getArguments().getBoolean("isShowBackBtn") ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(v -> {
            getParentFragmentManager().popBackStack();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        topicList = view.findViewById(R.id.detail_list);
        progressBar = view.findViewById(R.id.detail_progress);
        requestTopics();
        return view;
    }

    private void requestTopics() {
        try {
            ApiClient.loadHotKeywords(this, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    VVPApplication.instance.executor.execute(() -> {
                        List<String> topics = null;
                        try {
                            topics = ApiResponseParser.parseHotKeywords(BookshelfDbManager.getInstance().getAccessor(), response);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        } finally {
                            BookshelfDbManager.getInstance().release();
                        }
                        final List<String> result = topics;
                        topicList.post(() -> showTopics(result));
                    });
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                    showTopics(null);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            showTopics(null);
        }
    }

    private void showTopics(List<String> topics) {
        if (!isAdded() || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        topicList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                topics == null ? new ArrayList<String>() : topics));
    }

    @Override
    public void onDestroy() {
        VVPApplication.instance.cancelRequests(this);
        super.onDestroy();
    }
}
