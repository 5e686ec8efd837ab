package com.bravano.vvportal.viewer.epub.util;

public class PageIndexUtil {

    /**
     * @param resPageCount number of prepared pages (res indexes run from 1)
     * @param resIndex     res index of a page
     * @return pager position showing the page; in double page mode the first spread shows page 1 on its second side
     * (with reverse, the second side is the left one)
     */
    public static int getPagerPosition(boolean doublePage, boolean reverse, int resPageCount, int resIndex) {
        int index = Math.max(1, Math.min(resIndex, Math.max(1, resPageCount)));
        return doublePage ? index / 2 : index - 1;
    }

    /**
     * @return the res indexes shown at a pager position: {first, second} in reading order; 0 is no page
     */
    public static int[] getResIndexes(boolean doublePage, boolean reverse, int position) {
        if (doublePage) {
            return new int[]{position * 2, position * 2 + 1};
        }
        return new int[]{position + 1, position + 2};
    }
}
