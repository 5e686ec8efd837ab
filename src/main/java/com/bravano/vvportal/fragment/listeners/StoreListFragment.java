/*
 * Connects the base list fragment's hooks to the host activity: page opening, tab open, reselect
 * and close are forwarded to activity methods, and the adapter is built with the activity in five
 * argument positions and this fragment in one.
 */
package com.bravano.vvportal.fragment.listeners;

import android.os.Bundle;

import com.bravano.vvportal.shelf.adapter.PageAdapter;

public abstract class StoreListFragment extends BaseRecListFragment {
    @Override
    protected void openPage(String title) {
        // The page is opened together with the fragment's currentPosition.
        activity.openPage(title, currentPosition);
    }

    @Override
    protected void onTabOpened() {
        activity.openTab();
    }

    @Override
    protected void onTabReselected() {
        activity.reselectTab();
    }

    @Override
    protected PageAdapter createAdapter(int pageId) {
        return new PageAdapter(pageId, activity, pagePositions, this, activity, activity, activity,
                activity);
    }

    @Override
    protected void onTabClosed() {
        activity.closeTab();
    }

    @Override
    protected void onDataUpdated() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        // Data is requested only on first creation; a recreated fragment skips the request.
        if (savedInstanceState == null) {
            sendGetRecDataBroadcast(true, false, false);
        }
    }
}
