package com.bravano.vvportal.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// The buy buttons' answer to the pay dialog: orders the goods with the chosen pay method (startPayTask), hands the order
// to Alipay or WeChat Pay, and when the order ends closes the progress dialog and shows how it ended.
public class BuyListener extends BroadcastReceiver implements PayDialogFragment.PayListener {
    private final FragmentActivity activity;
    private final FragmentManager fm;
    private final String identifier;
    private final int itemId;
    private final String name;
    private final int itemType;

    public BuyListener(FragmentActivity activity, FragmentManager fm, String identifier, int itemId, String name, int itemType) {
        this.activity = activity;
        this.fm = fm;
        this.identifier = identifier;
        this.itemId = itemId;
        this.name = name;
        this.itemType = itemType;
    }

    @Override
    public void onPayConfirmed(PayDialogFragment dialog, int bookId, String goodsId, PeriodGoods periodGoods) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_BC_GET_ORDER_INFO_SUCCESS");
        filter.addAction("PAY_BC_GET_ORDER_INFO_FAIL");
        filter.addAction("PAY_BC_PAY_SUCCESS");
        filter.addAction("PAY_BC_PAY_FAIL");
        filter.addAction("PAY_BC_PAY_CONFIRM");
        BroadcastHelper.registerReceiver(this, filter);
        // the dialog's pay methods in order: Alipay (1), balance (2), WeChat Pay (3)
        BookCatalog.startPayTask(fm, identifier, AppPrefs.getPayMethodIndex() + 1, itemId, name, itemType,
                0, name, periodGoods.id, periodGoods, null, null, null, null, 0, null, 0, false);
    }

    @Override
    public void onPayCanceled(PayDialogFragment dialog) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        OrderInfo order = (OrderInfo) intent.getSerializableExtra("KEY_PAY_ENTITY");
        if ("PAY_BC_GET_ORDER_INFO_SUCCESS".equals(action)) {
            if (order.payType == 3) {
                BookCatalog.startWxPay(order, WXAPIFactory.createWXAPI(activity, "-1", true));
            } else {
                BookCatalog.startAliPay(activity, order);
            }
            return;
        }
        BroadcastHelper.unregisterReceiver(this);
        BookCatalog.dismissProgressDialog(fm);
        int message = R.string.store2_recharge_fail;
        if ("PAY_BC_PAY_SUCCESS".equals(action)) {
            BroadcastHelper.sendPaySuccess(order.itemId, order.itemType, order.periodGoods);
            message = R.string.pay_success;
        } else if ("PAY_BC_PAY_CONFIRM".equals(action)) {
            message = R.string.store2_recharge_confirm;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
