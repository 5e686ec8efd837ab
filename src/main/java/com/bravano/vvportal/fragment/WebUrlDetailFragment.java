package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.entity.SubData;
import com.bravano.vvportal.imageload.ActivityDataListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.model.Channel;

public class WebUrlDetailFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    private boolean readNotified;

    private RefreshListener refreshListener;
    private ActivityDataListener activityDataListener;

    public static WebUrlDetailFragment newInstance(Channel channel, SubData subData, boolean isRead) {
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        args.putSerializable("subData", subData);
        args.putBoolean("isRead", isRead);
        WebUrlDetailFragment f = new WebUrlDetailFragment();
        f.setArguments(args);
        return f;
    }

    public void setListeners(RefreshListener refreshListener, ActivityDataListener activityDataListener) {
        this.refreshListener = refreshListener;
        this.activityDataListener = activityDataListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Channel channel = (Channel) getArguments().getSerializable("channel");
        SubData subData = (SubData) getArguments().getSerializable("subData");
        final boolean isRead = getArguments().getBoolean("isRead");
        View view = inflater.inflate(R.layout.fragment_web_url_detail, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(!TextUtils.isEmpty(subData.title) || channel == null
                ? subData.title : channel.title);
        view.findViewById(R.id.detail_back).setOnClickListener(v -> onBack());
        progressBar = view.findViewById(R.id.detail_progress);
        webView = view.findViewById(R.id.detail_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (!isRead && !readNotified && activityDataListener != null && channel != null) {
                    readNotified = true;
                    activityDataListener.onDataLoaded(channel);
                }
            }
        });
        webView.loadUrl(subData.url);
        return view;
    }

    private void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        getParentFragmentManager().popBackStack();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    protected void onResumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
