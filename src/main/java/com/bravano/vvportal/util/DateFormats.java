/*
 * Builds SimpleDateFormat instances for the app's fixed date patterns in the device's default
 * locale. Each call returns a new formatter, so no instance is shared, which matters because a
 * SimpleDateFormat holds mutable state.
 */
package com.bravano.vvportal.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

    public static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public static SimpleDateFormat dateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat fileTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat monthDayFormat() {
        // Characters outside pattern letters are printed as is, and single M and d leave months
        // and days unpadded.
        return new SimpleDateFormat("M月d日", Locale.getDefault());
    }

    public static SimpleDateFormat dottedDateFormat() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    }

    public static SimpleDateFormat yearMonthFormat() {
        return new SimpleDateFormat("yyyy年M月", Locale.getDefault());
    }

    public static SimpleDateFormat minuteFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }
}
