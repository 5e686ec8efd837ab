package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;

public class FilterFragment extends BaseFragment {

    public interface FilterListener {
        void onFilterSelected(String keyword);
    }

    private ListView lvFilter;
    private FilterListener filterListener;
    private RefreshListener refreshListener;
    private final ArrayList<String> keywords = new ArrayList<>();

    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        lvFilter = view.findViewById(R.id.lv_filter);
        view.findViewById(R.id.btn_filter_back).setOnClickListener(v -> getFragmentManager().popBackStack());
        lvFilter.setOnItemClickListener((parent, v, position, id) -> {
            if (filterListener != null) {
                filterListener.onFilterSelected(keywords.get(position));
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            getFragmentManager().popBackStack();
        });
        loadKeywords();
        return view;
    }

    private void loadKeywords() {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ArrayList<String> list = BookItemFactory.getInstance().getSearchKeywords(accessor);
                BroadcastHelper.mainHandler.post(() -> {
                    if (isAdded()) {
                        keywords.clear();
                        keywords.addAll(list);
                        lvFilter.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, keywords));
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}
