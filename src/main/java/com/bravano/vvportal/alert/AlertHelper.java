package com.bravano.vvportal.alert;

import android.app.Activity;
import android.widget.Toast;

import cn.touchv.aXXjBG1.R;

public final class AlertHelper {
    private AlertHelper() {
    }

    public static void showParseError(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, R.string.purchase_status_updated, Toast.LENGTH_SHORT).show());
    }
}
