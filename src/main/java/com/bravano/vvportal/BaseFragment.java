package com.bravano.vvportal;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeWebView();
    }

    @Override
    public void onPause() {
        onPauseWebView();
        super.onPause();
    }

    protected void onAttachContext(Context context) {
    }

    protected void onResumeWebView() {
    }

    protected void onPauseWebView() {
    }
}
