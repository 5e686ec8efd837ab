package com.bravano.vvportal.util2;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.PeriodGoods;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;

public final class ViewUtils {

    public static void setText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        CharSequence value = text == null ? "" : text;
        if (!TextUtils.equals(textView.getText(), value)) {
            textView.setText(value);
        }
    }

    public static void setCountdownText(TextView textView, String text) {
        setText(textView, text);
    }

    public static String decodeField(String value) {
        if (value == null || "null".equals(value)) {
            return "";
        }
        if (value.indexOf('%') < 0) {
            return value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static double getBookPrice(Goods goods) {
        PeriodGoods period = goods.period;
        if (period != null && period.curPrice >= 0) {
            return period.curPrice;
        }
        return goods.listPrice;
    }

    public static double getDiscountPrice(Goods goods) {
        PeriodGoods period = goods.period;
        if (period != null && period.isDiscountOn() && period.discountPrice >= 0) {
            return period.discountPrice;
        }
        return -1;
    }

    private static String formatPrice(Resources res, double price) {
        return res.getString(R.string.price_format, new DecimalFormat("0.00").format(price));
    }

    public static boolean applyPrice(Resources res, TextView textView, double price) {
        if (price > 0) {
            setText(textView, formatPrice(res, price));
            return true;
        }
        setText(textView, res.getString(R.string.price_free));
        return false;
    }

    public static void applyPriceText(Resources res, TextView textView, double price) {
        setText(textView, price > 0 ? formatPrice(res, price) : res.getString(R.string.price_free));
    }

    public static boolean applyDiscountPrice(Resources res, TextView textView, double discountPrice, double price) {
        if (discountPrice >= 0 && discountPrice < price) {
            setText(textView, res.getString(R.string.price_discount, formatPrice(res, discountPrice)));
            return true;
        }
        setText(textView, "");
        return false;
    }
}
