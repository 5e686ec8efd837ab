package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

public class FilterListFragment extends BaseFragment {
    private ListView lvRecords;
    private TextView tvEmpty;
    private RefreshListener refreshListener;
    private final ArrayList<String> records = new ArrayList<>();

    public static FilterListFragment newInstance() {
        FilterListFragment fragment = new FilterListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);
        lvRecords = view.findViewById(R.id.lv_filter_list);
        tvEmpty = view.findViewById(R.id.tv_filter_list_empty);
        view.findViewById(R.id.btn_filter_list_back).setOnClickListener(v -> getFragmentManager().popBackStack());
        view.findViewById(R.id.btn_filter_list_clear).setOnClickListener(v -> remove(new ArrayList<>(records)));
        lvRecords.setOnItemLongClickListener((parent, v, position, id) -> {
            ArrayList<String> keys = new ArrayList<>();
            keys.add(records.get(position));
            remove(keys);
            return true;
        });
        remove(new ArrayList<>());
        return view;
    }

    // Removes the given records, then shows what is left.
    private void remove(ArrayList<String> keys) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookItemFactory factory = BookItemFactory.getInstance();
                if (!keys.isEmpty()) {
                    factory.removeKeys(accessor, keys);
                }
                ArrayList<String> list = factory.getSearchRecords(accessor);
                BroadcastHelper.mainHandler.post(() -> {
                    if (isAdded()) {
                        show(list);
                        if (!keys.isEmpty() && refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    private void show(ArrayList<String> list) {
        records.clear();
        records.addAll(list);
        tvEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        lvRecords.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, records));
    }
}
