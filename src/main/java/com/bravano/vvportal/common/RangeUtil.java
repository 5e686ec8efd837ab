package com.bravano.vvportal.common;

import java.util.List;

public class RangeUtil {

    /**
     * @param count     number of pages
     * @param index     1-based page index
     * @param pageCache the prepared pages
     * @return true if the index names a prepared page
     */
    public static boolean isValidPage(int count, int index, List<?> pageCache) {
        return index >= 1 && index <= count && pageCache != null && index <= pageCache.size();
    }
}
