package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.NavCategory;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.imageload.CountUpdateListener;
import com.bravano.vvportal.imageload.DetailListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util2.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailFragment extends BaseFragment {
    private DetailListener detailListener;
    private RefreshListener refreshListener;
    private CountUpdateListener countUpdateListener;

    private final List<Series> items = new ArrayList<>();

    public static CategoryDetailFragment newInstance(NavCategory navCategory, long nowTime, Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable("navCategory", navCategory);
        args.putLong("time", nowTime);
        args.putSerializable("channel", channel);
        CategoryDetailFragment f = new CategoryDetailFragment();
        f.setArguments(args);
        return f;
    }

    public void setListeners(DetailListener detailListener, RefreshListener refreshListener, CountUpdateListener countUpdateListener) {
        this.detailListener = detailListener;
        this.refreshListener = refreshListener;
        this.countUpdateListener = countUpdateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavCategory category = (NavCategory) getArguments().getSerializable("navCategory");
        Channel channel = (Channel) getArguments().getSerializable("channel");
        View view = inflater.inflate(R.layout.fragment_category_detail, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(category.name);
        view.findViewById(R.id.detail_back).setOnClickListener(v -> {
            getParentFragmentManager().popBackStack();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        ImageView coverView = view.findViewById(R.id.detail_cover);
        if (TextUtils.isEmpty(category.coverUrl)) {
            coverView.setVisibility(View.GONE);
        } else {
            ImageLoader.display(coverView, coverView, category.coverUrl, 0);
        }
        items.clear();
        if (channel != null && channel.sections != null) {
            for (Series series : channel.sections) {
                if (String.valueOf(category.id).equals(series.category) || TextUtils.equals(category.name, series.category)) {
                    items.add(series);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (Series series : items) {
            names.add(series.name);
        }
        ((TextView) view.findViewById(R.id.detail_intro)).setText(items.isEmpty() ? getString(R.string.store_page_empty) : null);
        ListView itemList = view.findViewById(R.id.detail_list);
        itemList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        itemList.setOnItemClickListener((parent, v, position, id) -> {
            Series series = items.get(position);
            FragmentNavigator.showSeriesDetail(getParentFragmentManager(), series.seriesId, series.identifier,
                    VVPApplication.instance.appInfo.companyId, series.name, null, getId(), null, countUpdateListener, refreshListener);
        });
        if (countUpdateListener != null) {
            countUpdateListener.onCountUpdate(getTag(), items.size());
        }
        if (detailListener != null) {
            detailListener.onDetailLoaded();
        }
        return view;
    }
}
