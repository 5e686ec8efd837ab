package com.bravano.vvportal.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;

public class RegisterResultFragment extends BaseFragment {
    TextView tvResult;

    private boolean registered;
    private Unbinder unbinder;

    public static RegisterResultFragment newInstance(boolean registered) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_REGISTERED", registered);
        RegisterResultFragment fragment = new RegisterResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        registered = args != null && args.getBoolean("KEY_REGISTERED", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_result, container, false);
        unbinder = ButterKnife.bind(this, v);
        tvResult.setText(registered ? R.string.register_result_done : R.string.register_result_reset);
        v.setOnTouchListener((v1, event) -> true);
        return v;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    void onBtnClick() {
        getParentFragmentManager().popBackStack(LoginFragment.LOGIN_FLOW, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
