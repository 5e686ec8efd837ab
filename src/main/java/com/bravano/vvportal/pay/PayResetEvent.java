/*
 * Empty EventBus signal BookCatalog posts after payment failures and unconfirmed Alipay results.
 */
package com.bravano.vvportal.pay;

public class PayResetEvent {
    public PayResetEvent() {
    }
}
