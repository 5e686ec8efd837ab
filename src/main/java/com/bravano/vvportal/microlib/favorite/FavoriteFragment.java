package com.bravano.vvportal.microlib.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.cate.CateListAdapter;
import com.bravano.vvportal.microlib.dao.ItemRepository;
import com.bravano.vvportal.microlib.data.FavChangeEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteFragment extends BaseFragment {
    private View tvEmpty;
    private CateListAdapter adapter;
    private CateListAdapter historyAdapter;
    private RefreshListener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_favorite, container, false);
        tvEmpty = v.findViewById(R.id.tv_micro_lib_favorite_empty);
        RecyclerView rvFavorite = v.findViewById(R.id.rv_micro_lib_favorite);
        adapter = new CateListAdapter(position -> {
        });
        rvFavorite.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFavorite.setAdapter(adapter);
        RecyclerView rvHistory = v.findViewById(R.id.rv_micro_lib_history);
        historyAdapter = new CateListAdapter(position -> {
        });
        rvHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        rvHistory.setAdapter(historyAdapter);
        EventBus.getDefault().register(this);
        loadFavorites();
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }

    private void loadFavorites() {
        if (!(getActivity() instanceof MicroLibActivity)) return;
        MicroLibActivity activity = (MicroLibActivity) getActivity();
        int libId = activity.getLibId();
        String identify = activity.getLibIdentifier();
        int memberId = VVPApplication.instance.member == null ? 0 : VVPApplication.instance.member.id;
        disposables.add(Single.fromCallable(() -> ItemRepository.getInstance().getFavItems(libId, identify, memberId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFavorites, ErrorLogger::log));
        disposables.add(Single.fromCallable(() -> ItemRepository.getInstance().getHistoryItems(libId, identify, memberId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> historyAdapter.setNames(names(items)), ErrorLogger::log));
    }

    private static List<String> names(List<MicroLibDetail> items) {
        List<String> names = new ArrayList<>();
        for (MicroLibDetail item : items) {
            names.add(item.itemName);
        }
        return names;
    }

    private void showFavorites(List<MicroLibDetail> items) {
        List<String> names = names(items);
        adapter.setNames(names);
        tvEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavChanged(FavChangeEvent event) {
        loadFavorites();
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
