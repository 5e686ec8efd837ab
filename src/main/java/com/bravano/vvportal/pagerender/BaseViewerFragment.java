/*
 * Base for viewer fragments: keeps the host BookActivity from attach until detach and lets
 * subclasses put a BaseClickListener built on this fragment onto any view.
 */
package com.bravano.vvportal.pagerender;

import android.content.Context;
import android.view.View;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.viewer.activity.BookActivity;

public class BaseViewerFragment extends BaseFragment {
    protected BookActivity activity;

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast throws ClassCastException unless the host activity is a BookActivity.
        activity = (BookActivity) getActivity();
    }

    protected void setClickListener(View view) {
        view.setOnClickListener(new BaseClickListener(this));
    }
}
