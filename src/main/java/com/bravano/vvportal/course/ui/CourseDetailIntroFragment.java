package com.bravano.vvportal.course.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.util.WebViewUtils;

public class CourseDetailIntroFragment extends BaseFragment {

    private WebView webView;

    public static CourseDetailIntroFragment newInstance(String url, boolean showIntro) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("show", showIntro);
        CourseDetailIntroFragment f = new CourseDetailIntroFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_intro, container, false);
        webView = view.findViewById(R.id.wv_course_detail_intro);
        WebViewUtils.configureDefaults(webView);
        String url = getArguments().getString("url");
        if (getArguments().getBoolean("show") && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onPauseWebView() {
        WebViewUtils.pauseWebView(webView);
    }

    @Override
    protected void onResumeWebView() {
        WebViewUtils.resumeWebView(webView);
    }

    @Override
    public void onDestroyView() {
        WebViewUtils.removeAndDestroy(webView);
        webView = null;
        super.onDestroyView();
    }
}
