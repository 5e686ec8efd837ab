/*
 * EventBus message with the recharge order BookCatalog stored after a server reply.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.model.OrderInfo;

// 向服务器获取到的订单
public class PayOrderEvent {
    public final OrderInfo order;

    public PayOrderEvent(OrderInfo order) {
        this.order = order;
    }
}
