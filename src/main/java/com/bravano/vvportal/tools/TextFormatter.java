package com.bravano.vvportal.tools;

public final class TextFormatter {
    private TextFormatter() {
    }

    // Server titles come HTML-escaped; show them as plain text on one line.
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return s.replaceAll("[\\r\\n\\t]+", " ").trim();
    }
}
