// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk, not served). There is no payment channel here:
// every payment ends as "user cancelled" (resultStatus 6001), so no purchase can pass through it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String RESULT_USER_CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + RESULT_USER_CANCELLED + "};memo={payment cancelled};result={}";
    }
}
