package com.bravano.vvportal.fragment.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.settings.AppPrefs;

// The store feed: the channels of one server page (the home page of the app config by default).
public class RecommendFragment extends StoreListFragment {
    private static final String KEY_PAGE_ID = "KEY_PAGE_ID";
    private static final String KEY_PAGE_NAME = "KEY_PAGE_NAME";
    private static final int APP_ID = 1524710833;

    private String pageName;

    public static RecommendFragment newInstance(int pageId, String pageName) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_ID, pageId);
        args.putString(KEY_PAGE_NAME, pageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        int id = args == null ? 6 : args.getInt(KEY_PAGE_ID, 6);
        pageName = args == null ? null : args.getString(KEY_PAGE_NAME);
        setupPageParams(id, id, APP_ID, APP_ID, -1);
        loadPagePositions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view, R.id.srl_store_list, R.id.rv_store_list, R.id.stb_store_list);
        titleBar.setTitle(pageName != null ? pageName : AppPrefs.getPageRecName());
        initListeners(view);
        setupRecyclerView();
        initData(savedInstanceState);
        reloadData(true);
    }

    @Override
    protected void refreshAppInfo() {
        if (pageName == null && titleBar != null) {
            titleBar.setTitle(AppPrefs.getPageRecName());
        }
    }

    // Reloads the page from the server, as a pull on the list does.
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
}
