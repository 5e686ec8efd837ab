/*
 * Passes a recharge order query reply to BookCatalog.handleRechargeResult with the order it was
 * made for; a request error posts PayResetEvent through notifyPayFailed.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.recharge.RechargeOrder;

import java.util.Map;

final class RechargeCallback implements ResultCallback {
    final RechargeOrder recharge;

    RechargeCallback(RechargeOrder rechargeOrder) {
        recharge = rechargeOrder;
    }

    @Override
    public void onResult(String result, Map<String, String> headers) {
        BookCatalog.handleRechargeResult(result, headers, recharge);
    }

    @Override
    public void onError(Throwable e) {
        BookCatalog.notifyPayFailed();
    }
}
