package com.bravano.vvportal.util2;

public final class SearchUtils {
    private static final String SPECIAL_CHARS = "\\$()+.[]^{}|";

    private SearchUtils() {
    }

    public static String escapeKeyword(String keyword) {
        if (keyword == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(keyword.length());
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            if (SPECIAL_CHARS.indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
