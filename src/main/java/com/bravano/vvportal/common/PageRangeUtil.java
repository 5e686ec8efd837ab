package com.bravano.vvportal.common;

import com.bravano.vvportal.util2.CollectionHelper;

public class PageRangeUtil {

    public static boolean isPageAvailable(int availablePageCount, int pageNo, boolean isTrial) {
        return pageNo >= 1 && pageNo <= availablePageCount;
    }

    public static int[] getPageIndexes(boolean isTablet, boolean isPageFlipMode, boolean singleFirstPage, int pageCount, int pageNo) {
        return new int[]{CollectionHelper.getPageIndexFor(isTablet, isPageFlipMode, singleFirstPage, pageCount, pageNo)};
    }

    public static boolean isPageVisible(boolean isTablet, boolean isPageFlipMode, int currentPage, int nextPage, int pageNo) {
        return pageNo == currentPage || (isTablet && !isPageFlipMode && pageNo == nextPage);
    }
}
