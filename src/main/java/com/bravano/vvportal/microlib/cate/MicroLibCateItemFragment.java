package com.bravano.vvportal.microlib.cate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.microlib.bean.MicroLibNode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MicroLibCateItemFragment extends BaseFragment {
    private static final String KEY_NODE = "KEY_NODE";

    TextView tvTitle;
    RecyclerView rvCate;

    private Unbinder unbinder;
    private final List<MicroLibNode> nodes = new ArrayList<>();

    public static MicroLibCateItemFragment newInstance(MicroLibNode node) {
        MicroLibCateItemFragment fragment = new MicroLibCateItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_NODE, node);
        fragment.setArguments(args);
        return fragment;
    }

    static void showFragment(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container_micro_lib, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    // A node with children opens one level deeper; a leaf is the selected category.
    static void openNode(FragmentActivity activity, MicroLibNode node) {
        if (node.children != null && !node.children.isEmpty()) {
            showFragment(activity, newInstance(node), "FRAG_MICRO_LIB_CATE_ITEM");
        } else {
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            EventBus.getDefault().post(new CateWrapper(node));
        }
    }

    static List<String> titles(List<MicroLibNode> nodes) {
        List<String> names = new ArrayList<>();
        for (MicroLibNode node : nodes) {
            names.add(node.url);
        }
        return names;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_cate_item, container, false);
        unbinder = ButterKnife.bind(this, v);
        MicroLibNode node = getArguments() == null ? null : (MicroLibNode) getArguments().getSerializable(KEY_NODE);
        nodes.clear();
        if (node != null) {
            tvTitle.setText(node.url);
            if (node.children != null) nodes.addAll(node.children);
        }
        CateListAdapter adapter = new CateListAdapter(position -> openNode(requireActivity(), nodes.get(position)));
        rvCate.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCate.setAdapter(adapter);
        adapter.setNames(titles(nodes));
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
