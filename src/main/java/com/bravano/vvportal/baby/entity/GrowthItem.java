/*
 * Holds one baby growth measurement (weight, height, head circumference and a millisecond
 * timestamp) and derives the text shown for it. Both constructors end by calling
 * computeDisplayValues, so the date text, month, month label and coloured value strings are
 * rebuilt from the raw numbers. Only the six raw fields travel through a Parcel. The receiving
 * side recomputes the derived fields from whatever growth record the application instance holds at
 * that moment. Items sort newest first.
 */
package com.bravano.vvportal.baby.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.util.Pair;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util.DateFormats;
import com.bravano.vvportal.util2.DisplayUtils;

import java.util.Date;

public class GrowthItem implements Comparable<GrowthItem>, Parcelable {
    public int recordId;
    public int recordType;

    public double weight;
    public double height;
    public double headCircumference;

    public long timestamp;

    public String dateText;
    public int month;
    public String monthLabel;
    /**
     * Filled from the second element of the pair that also gives month; stays 0 when no growth
     * record is present.
     */
    public float percentile;

    /**
     * Each keeps its last two characters greyed, or is empty when the formatted text has two
     * characters or fewer.
     */
    public SpannableString weightText, heightText, headCircumferenceText;

    public GrowthItem(int recordId, int recordType, double weight, double height, double headCircumference, long timestamp) {
        this.recordId = recordId;
        this.recordType = recordType;
        this.weight = weight;
        this.height = height;
        this.headCircumference = headCircumference;
        this.timestamp = timestamp;

        computeDisplayValues(weight, height, headCircumference, timestamp);
    }

    public static final Creator<GrowthItem> CREATOR = new GrowthItemCreator();

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other
     * misreads every later field.
     */
    protected GrowthItem(Parcel in) {
        this.recordId = in.readInt();
        this.recordType = in.readInt();
        this.weight = in.readDouble();
        this.height = in.readDouble();
        this.headCircumference = in.readDouble();
        this.timestamp = in.readLong();

        computeDisplayValues(weight, height, headCircumference, timestamp);
    }


    private SpannableString colorizeUnitSuffix(String value) {
        // The span needs a two-character suffix, so null or very short input yields an empty
        // string instead.
        if (value == null || value.length() <= 2) {
            return new SpannableString("");
        }

        int color = VVPApplication.instance.getResources().getColor(R.color.c_999999);
        SpannableString string = new SpannableString(value);
        // Greys the final two characters; for a six-character value that covers offsets 4 to 6.
        string.setSpan(new ForegroundColorSpan(color), value.length() - 2, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    private void computeDisplayValues(double weight, double height, double headCircumference, long timestamp) {
        dateText = DateFormats.monthDayFormat().format(new Date(timestamp));

        GrowthRecord record = VVPApplication.instance.growthRecord;
        // Without a growth record, month and percentile keep their current values (0 in a new
        // item), and monthLabel is still formatted from that month.
        if (record != null) {
            Pair<Integer, Float> pair = DisplayUtils.monthsBetweenWithFraction(record.gestationWeeks, record.birthday, timestamp);
            this.month = pair.first;
            this.percentile = pair.second;
        }

        monthLabel = VVPApplication.instance.getString(R.string.baby_month_normal, month);

        // A zero or negative value uses the separate cm3 or kg3 resource instead of formatting the
        // number.
        heightText = colorizeUnitSuffix(height > 0 ? VVPApplication.instance.getString(R.string.baby_info_cm, height) : VVPApplication.instance.getString(R.string.baby_info_cm3));
        weightText = colorizeUnitSuffix(weight > 0 ? VVPApplication.instance.getString(R.string.baby_info_kg, weight) : VVPApplication.instance.getString(R.string.baby_info_kg3));
        headCircumferenceText = colorizeUnitSuffix(headCircumference > 0 ? VVPApplication.instance.getString(R.string.baby_info_cm, headCircumference) : VVPApplication.instance.getString(R.string.baby_info_cm3));
    }

    @Override
    public int compareTo(GrowthItem o) {
        // The arguments are reversed so that later timestamps come first: for items at 200 and
        // 100, compare(100, 200) is -1, which puts 200 ahead.
        return Long.compare(o.timestamp, timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recordId);
        dest.writeInt(this.recordType);
        dest.writeDouble(this.weight);
        dest.writeDouble(this.height);
        dest.writeDouble(this.headCircumference);
        dest.writeLong(this.timestamp);
    }
}
