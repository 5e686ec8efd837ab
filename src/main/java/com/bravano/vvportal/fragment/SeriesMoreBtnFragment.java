package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.imageload.ItemClickListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util2.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class SeriesMoreBtnFragment extends BaseFragment {
    private final List<Series> columns = new ArrayList<>();

    public static SeriesMoreBtnFragment newInstance(long nowTime, Channel channel, boolean isStory) {
        Bundle args = new Bundle();
        args.putLong("time", nowTime);
        args.putSerializable("channel", channel);
        args.putBoolean("isStory", isStory);
        SeriesMoreBtnFragment f = new SeriesMoreBtnFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Channel channel = (Channel) getArguments().getSerializable("channel");
        final boolean isStory = getArguments().getBoolean("isStory");
        View view = inflater.inflate(R.layout.fragment_series_more_btn, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(channel == null ? null : channel.title);
        view.findViewById(R.id.detail_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        columns.clear();
        if (channel != null && channel.sections != null) {
            columns.addAll(channel.sections);
        }
        List<String> names = new ArrayList<>();
        for (Series series : columns) {
            names.add(series.description);
        }
        ListView columnList = view.findViewById(R.id.detail_list);
        columnList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        columnList.setOnItemClickListener((parent, v, position, id) -> {
            Series series = columns.get(position);
            if (isStory) {
                FragmentNavigator.showSpecialDetail(getParentFragmentManager(), series.seriesId, series.type, series.name, null, getId(), false, true);
            } else {
                FragmentNavigator.showSeriesDetail(getParentFragmentManager(), series.seriesId, series.identifier,
                        VVPApplication.instance.appInfo.companyId, series.description, null, getId(),
                        (ItemClickListener) requireActivity(), null, (RefreshListener) requireActivity());
            }
        });
        return view;
    }
}
