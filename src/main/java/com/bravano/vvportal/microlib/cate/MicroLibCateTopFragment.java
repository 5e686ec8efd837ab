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
import com.bravano.vvportal.microlib.bean.BookKind;
import com.bravano.vvportal.microlib.bean.MicroLibNode;

import java.util.ArrayList;
import java.util.List;

public class MicroLibCateTopFragment extends BaseFragment {
    private static final String KEY_KIND = "KEY_KIND";

    TextView tvTitle;
    RecyclerView rvCate;

    private Unbinder unbinder;
    private final List<MicroLibNode> nodes = new ArrayList<>();

    public static MicroLibCateTopFragment newInstance(BookKind kind) {
        MicroLibCateTopFragment fragment = new MicroLibCateTopFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_KIND, kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_cate_top, container, false);
        unbinder = ButterKnife.bind(this, v);
        BookKind kind = getArguments() == null ? null : (BookKind) getArguments().getSerializable(KEY_KIND);
        nodes.clear();
        if (kind != null) {
            tvTitle.setText(kind.kindName);
            if (kind.categories != null) nodes.addAll(kind.categories);
        }
        CateListAdapter adapter = new CateListAdapter(position -> MicroLibCateItemFragment.openNode(requireActivity(), nodes.get(position)));
        rvCate.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCate.setAdapter(adapter);
        adapter.setNames(MicroLibCateItemFragment.titles(nodes));
        return v;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    void onReturnClick() {
        getParentFragmentManager().popBackStack();
    }
}
