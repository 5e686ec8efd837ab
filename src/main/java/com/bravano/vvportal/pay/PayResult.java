package com.bravano.vvportal.pay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;

    // rawResult has the Alipay form: resultStatus={9000};memo={...};result={...}
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            String item = part.trim();
            if (item.startsWith("resultStatus=")) {
                String value = item.substring("resultStatus=".length());
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                resultStatus = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
