package com.bravano.vvportal.util2;

import android.text.Html;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class StringUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final Pattern HTML_ENTITY = Pattern.compile("&(#\\d+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(chars);
    }

    public static boolean needsConversion(String text) {
        return !TextUtils.isEmpty(text) && HTML_ENTITY.matcher(text).find();
    }

    public static String convert(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Html.fromHtml(text).toString();
    }

    public static String formatTitle(String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("[\\r\\n\\t\\u3000]+", " ").replaceAll(" {2,}", " ").trim();
    }

    public static String normalizeText(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\u3000') {
                chars[i] = ' ';
            } else if (c >= '\uFF01' && c <= '\uFF5E') {
                chars[i] = (char) (c - 0xFEE0);
            }
        }
        return new String(chars);
    }

    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0 && slash < name.length() - 1) {
            name = name.substring(slash + 1);
        }
        return name;
    }
}
