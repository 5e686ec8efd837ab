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
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.BookKind;
import com.bravano.vvportal.microlib.dao.CategoryDao;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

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
        loadKinds();
        return v;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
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
        loadKinds();
    }

    void onReturnClick() {
        requireActivity().onBackPressed();
    }
}
