/*
 * EventBus message with the paid order, posted by BookCatalog.onPaySuccess after its broadcast.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.model.OrderInfo;

public class PaySuccessEvent2 {

    public OrderInfo order;

    public PaySuccessEvent2(OrderInfo orderInfo) {
        order = orderInfo;
    }
}
