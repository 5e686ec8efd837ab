package com.bravano.vvportal.microlib.cate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.BookKind;
import com.bravano.vvportal.microlib.dao.CategoryDao;
import com.bravano.vvportal.microlib.data.ItemListHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicroLibCateFragment extends BaseFragment {
    private static final String KEY_LIB_ID = "KEY_LIB_ID";
    private static final String KEY_LIB_IDENTIFIER = "KEY_LIB_IDENTIFIER";

    TextView tvTitle;
    RecyclerView rvCate;

    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<BookKind> kinds = new ArrayList<>();
    private CateListAdapter adapter;
    private int libId;
    private String libIdentifier;

    public static MicroLibCateFragment newInstance(int libId, String libIdentifier) {
        MicroLibCateFragment fragment = new MicroLibCateFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LIB_ID, libId);
        args.putString(KEY_LIB_IDENTIFIER, libIdentifier);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_cate, container, false);
        unbinder = ButterKnife.bind(this, v);
        Bundle args = getArguments();
        if (args != null) {
            libId = args.getInt(KEY_LIB_ID);
            libIdentifier = args.getString(KEY_LIB_IDENTIFIER);
        }
        adapter = new CateListAdapter(this::onKindClick);
        rvCate.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCate.setAdapter(adapter);
        EventBus.getDefault().register(this);
        requestKinds();
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    // The library's categories come from the server into the library database, and are shown from there.
    private void requestKinds() {
        try {
            ApiClient.loadMicroLibCategories(this, libId, 0, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    VVPApplication.instance.executor.execute(() -> {
                        try {
                            ApiResponseParser.saveCategories(libId, libIdentifier, response);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                    loadKinds();
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            loadKinds();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKindsSaved(ItemListHolder holder) {
        loadKinds();
    }

    private void loadKinds() {
        disposables.add(Single.fromCallable(() -> CategoryDao.getInstance().getKinds(libId, libIdentifier))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    kinds.clear();
                    kinds.addAll(list);
                    List<String> names = new ArrayList<>();
                    for (BookKind kind : kinds) {
                        names.add(kind.kindName);
                    }
                    adapter.setNames(names);
                }, ErrorLogger::log));
    }

    private void onKindClick(int position) {
        BookKind kind = kinds.get(position);
        MicroLibCateItemFragment.showFragment(requireActivity(), MicroLibCateTopFragment.newInstance(kind), "FRAG_MICRO_LIB_CATE_TOP");
    }

    void onCateClick() {
        requestKinds();
    }

    void onReturnClick() {
        requireActivity().onBackPressed();
    }
}
