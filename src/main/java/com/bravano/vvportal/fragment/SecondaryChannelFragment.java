package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.imageload.ActivityDataListener;
import com.bravano.vvportal.imageload.ContentOpenListener;
import com.bravano.vvportal.imageload.DetailListener;
import com.bravano.vvportal.imageload.ItemSelectListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.imageload.ResultListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class SecondaryChannelFragment extends BaseFragment {

    public interface SecondaryChannelListener {
        void onSecondaryChannelClose(int channelId);
    }

    private TextView tvTitle;
    private ListView lvSections;

    private RefreshListener refreshListener;
    private DetailListener detailListener;
    private ActivityDataListener activityDataListener;
    private ItemSelectListener itemSelectListener;
    private SecondaryChannelListener secondaryChannelListener;

    private Channel channel;
    private final List<Section> sections = new ArrayList<>();

    public static SecondaryChannelFragment newInstance(long nowTime, int moduleId, int funcType, int channelId, int initFragmentPagerId) {
        Bundle args = new Bundle();
        args.putLong("nowTime", nowTime);
        args.putInt("moduleId", moduleId);
        args.putInt("funcType", funcType);
        args.putInt("channelId", channelId);
        args.putInt("initFragmentPagerId", initFragmentPagerId);
        SecondaryChannelFragment fragment = new SecondaryChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListeners(RefreshListener refreshListener, DetailListener detailListener, ContentOpenListener contentOpenListener,
                             ResultListener resultListener, SecondaryChannelListener secondaryChannelListener,
                             ActivityDataListener activityDataListener, ItemSelectListener itemSelectListener) {
        this.refreshListener = refreshListener;
        this.detailListener = detailListener;
        this.secondaryChannelListener = secondaryChannelListener;
        this.activityDataListener = activityDataListener;
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondary_channel, container, false);
        tvTitle = view.findViewById(R.id.tv_secondary_channel_title);
        lvSections = view.findViewById(R.id.lv_secondary_channel);
        view.findViewById(R.id.btn_secondary_channel_back).setOnClickListener(v -> {
            if (secondaryChannelListener != null) {
                secondaryChannelListener.onSecondaryChannelClose(getArguments().getInt("channelId"));
            }
            getFragmentManager().popBackStack();
        });
        view.findViewById(R.id.btn_secondary_channel_refresh).setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            load();
        });
        lvSections.setOnItemClickListener((parent, v, position, id) -> {
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(channel, sections.get(position));
            }
        });
        load();
        return view;
    }

    private void load() {
        int moduleId = getArguments().getInt("moduleId");
        int channelId = getArguments().getInt("channelId");
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
            try {
                Channel found = null;
                for (Channel c : BookItemFactory.getInstance().getChannelsByType(accessor, viewer, moduleId)) {
                    if (c.channelId == channelId) {
                        found = c;
                        break;
                    }
                }
                List<Section> list = BookItemFactory.getInstance().getSections(accessor, channelId);
                Channel loaded = found;
                BroadcastHelper.mainHandler.post(() -> {
                    if (isAdded()) {
                        show(loaded, list);
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    private void show(Channel loaded, List<Section> list) {
        channel = loaded;
        sections.clear();
        sections.addAll(list);
        if (channel != null && !TextUtils.isEmpty(channel.title)) {
            tvTitle.setText(channel.title);
        }
        ArrayList<String> names = new ArrayList<>();
        for (Section section : sections) {
            // getSections keeps the category name in contentHash
            names.add(TextUtils.isEmpty(section.name) ? section.contentHash : section.name);
        }
        lvSections.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        int initId = getArguments().getInt("initFragmentPagerId");
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).chapterIndex == initId) {
                lvSections.setSelection(i);
                break;
            }
        }
        if (channel != null && activityDataListener != null) {
            activityDataListener.onDataLoaded(channel);
        }
        if (detailListener != null) {
            detailListener.onDetailLoaded();
        }
    }
}
