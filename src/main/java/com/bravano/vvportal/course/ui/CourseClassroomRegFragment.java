package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.WebViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class CourseClassroomRegFragment extends BaseFragment {

    EditText etReg;
    WebView webView;

    boolean regPageOpened;
    String redirectUrl;

    private BaseActivity activity;
    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static CourseClassroomRegFragment newInstance(int groupId, String regUrl) {
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putString("url", regUrl);
        CourseClassroomRegFragment f = new CourseClassroomRegFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_classroom_reg, container, false);
        unbinder = ButterKnife.bind(this, view);
        etReg.addTextChangedListener(new RegTextWatcher(this));
        WebViewUtils.configureDefaults(webView);
        webView.setWebViewClient(new RegWebViewClient(this, webView));
        String url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    void onRegClick() {
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        try {
            disposables.add(RequestObservables.requestWithParams(ServerConfig.getApiUrl(), RequestBuilder.buildGroupStudentParams(
                    String.valueOf(getArguments().getInt("groupId")), String.valueOf(VVPApplication.instance.member.id),
                    etReg.getText().toString().trim()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> {
                        if (new JSONObject(pair.first).optInt("isJoin") == 1) {
                            finishReg();
                        } else {
                            activity.showLoadError();
                        }
                    }, e -> {
                        ErrorLogger.log(e);
                        activity.showNetworkError();
                    }));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    void onReturnClick() {
        getParentFragmentManager().popBackStack();
    }

    // the class is joined (or the registration page has moved on): leave, opening the page it led to
    void finishReg() {
        if (!TextUtils.isEmpty(redirectUrl) && webView != null) {
            webView.loadUrl(redirectUrl);
            redirectUrl = null;
            return;
        }
        if (isAdded()) getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        WebViewUtils.removeAndDestroy(webView);
        unbinder.unbind();
        super.onDestroyView();
    }
}
