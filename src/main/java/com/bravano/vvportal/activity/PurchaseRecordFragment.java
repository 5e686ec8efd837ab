/*
 * Shows the orders of one OrderGroup as a scrolling list inside a popup, titled with the first
 * order's titleName. newInstance stores the group in the arguments, and onCreate reads it back and
 * picks the first order. onCreateView binds the views through ButterKnife, then initViews wires
 * the title's return callback to close the host popup and attaches a PurchaseRecordAdapter. The
 * binding is released in onDestroyView.
 */
package com.bravano.vvportal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.model.OrderGroup;

public class PurchaseRecordFragment extends BaseFragment {
    private BaseActivity host;
    private Unbinder unbinder;

    PopupFragmentTitle pft;

    RecyclerView rv;

    private OrderGroup recordList;

    /**
     * First record of the list, whose title is shown in the popup title
     */
    private Order selectedRecord;

    public static PurchaseRecordFragment newInstance(OrderGroup recordList) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_DATA", recordList);

        PurchaseRecordFragment fragment = new PurchaseRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a BaseActivity or the cast fails; it closes the popup and serves as the
        // layout manager's context.
        host = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so recordList and selectedRecord
        // survive without re-reading the arguments.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        recordList = (OrderGroup) bundle.getSerializable("KEY_DATA");

        // An absent or empty group leaves selectedRecord null, and initViews then skips setting
        // the title.
        if (recordList != null && !recordList.orders.isEmpty()) {
            selectedRecord = recordList.orders.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_record, container, false);
        // The Unbinder from this call is released in onDestroyView; a new one is made each time
        // the view is recreated.
        unbinder = ButterKnife.bind(this, v);

        initViews();

        // Consumes every touch so taps do not fall through to views beneath the popup.
        v.setOnTouchListener((v1, event) -> true);

        return v;
    }

    private void initViews() {
        pft.setPTFReturnCallback(() -> host.closeCurrentPopup());


        if (recordList != null && !recordList.orders.isEmpty()) {
            pft.setTitle(selectedRecord.titleName);
        }

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(host));
        PurchaseRecordAdapter adapter = new PurchaseRecordAdapter(R.layout.holder_purchase_record, recordList.orders);
        rv.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
