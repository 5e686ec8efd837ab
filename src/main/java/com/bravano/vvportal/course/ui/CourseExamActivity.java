package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.event.BooleanFlag;
import com.bravano.vvportal.util.WebViewUtils;

import org.greenrobot.eventbus.EventBus;

public class CourseExamActivity extends BaseActivity {

    private WebView webView;

    public static void start(Context context, String url, Book2 book, MediaDetail mediaDetail) {
        Intent intent = new Intent(context, CourseExamActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("book", book);
        intent.putExtra("media", mediaDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_exam);
        ViewGroup container = findViewById(R.id.container_course_exam);
        webView = new WebView(this);
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebViewUtils.configureDefaults(webView);
        WebViewUtils.configureStorage(webView);
        webView.addJavascriptInterface(new CourseExamJsBridge(this), "CourseWebInterface");
        webView.setWebViewClient(new CourseExamWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    // the exam page closed itself: playback paused for it may go on
    void onExamClose() {
        EventBus.getDefault().post(new BooleanFlag(false));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            onExamClose();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        WebViewUtils.removeAndDestroy(webView);
        webView = null;
        super.onDestroy();
    }
}
