package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.model.holder.ItemListHolder;
import com.bravano.vvportal.model.holder.StatelessHolder;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.ClassroomInfo;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.e_2;
import org.greenrobot.eventbus.o;

public class ClassroomFragment extends BaseFragment {
    PopupFragmentTitle pft;
    RecyclerView rv;
    View tvErr;

    private BaseActivity activity;

    private Unbinder binder;
    private d.a.b.a_2 disposables;

    public static ClassroomFragment newInstance() {
        Bundle args = new Bundle();
        ClassroomFragment fragment = new ClassroomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showError() {
        tvErr.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
    }

    private void showClassrooms(List<ClassroomInfo> infos) {
        tvErr.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);

        ClassroomAdapter adapter = new ClassroomAdapter(infos);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
    }

    private void loadClassrooms() {
        if (ApiClient.isNetworkAvailable()) {
            try {
                d.a.b.b_2 disposable = ApiClient.fetchUserGradeAndCourse().b(d.a.h.b_2.b())
                        .a(pair -> {
                            List<ClassroomInfo> list = ApiResponseParser.parseGradeList(pair);
                            e_2.b().a(new ItemListHolder(list));
                        }, error -> {
                            ErrorLogger.log(error);
                            showError();
                        });
                disposables.b(disposable);
            } catch (Exception e) {
                ErrorLogger.log(e);
                showError();
            }
        } else {
            activity.showNetworkError();
        }
    }

    private void setupTitleBar() {
        pft.setPTFReturnCallback(() -> e_2.b().a(new StatelessHolder()));
    }

    @Override
    public void onDestroyView() {
        e_2.b().c(this);
        binder.unbind();

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(cn.touchv.app.R.layout.fragment_classroom, container, false);

        binder = ButterKnife.a(this, view);

        disposables = new d.a.b.a_2();

        view.setOnTouchListener((v, event) -> true);

        e_2.b().b(this);

        setupTitleBar();

        loadClassrooms();

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @o(threadMode = ThreadMode.MAIN)
    public void onClassroomDataEvent(ItemListHolder holder) {
        List<ClassroomInfo> infos = holder.items;
        if (infos == null || infos.isEmpty()) {
            showError();
        } else {
            showClassrooms(holder.items);
        }
    }
}
