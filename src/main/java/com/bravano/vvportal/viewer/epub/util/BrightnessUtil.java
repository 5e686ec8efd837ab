package com.bravano.vvportal.viewer.epub.util;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessUtil {

    /**
     * @return the window brightness (0..1), or a negative value when the window follows the system brightness
     */
    public static float getBrightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(0.01f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(lp);
    }
}
