package com.bravano.vvportal.util2;

import com.bravano.vvportal.display.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Page and page-set arithmetic of the book viewers. Pages are numbered from 1. In spread mode (landscape and
 * not forced to single pages) two pages share a pager position; with {@code singleFirstPage} the first page stands
 * alone on the right half, its left slot being page 0. A missing second page is -1.
 */
public final class CollectionHelper {

    private static boolean isSpread(boolean isDoublePage, boolean singlePageMode) {
        return isDoublePage && !singlePageMode;
    }

    private static int clampPage(int pageCount, int page) {
        if (page < 1) {
            return 1;
        }
        return pageCount > 0 && page > pageCount ? pageCount : page;
    }

    private static boolean inRange(int pageCount, int page) {
        return page >= 1 && (pageCount <= 0 || page <= pageCount);
    }

    private static int[] spreadAtPosition(boolean spread, boolean singleFirstPage, int position) {
        if (position < 0) {
            position = 0;
        }
        if (!spread) {
            return new int[]{position + 1, -1};
        }
        if (singleFirstPage) {
            return new int[]{position * 2, position * 2 + 1};
        }
        return new int[]{position * 2 + 1, position * 2 + 2};
    }

    private static int positionOf(boolean spread, boolean singleFirstPage, int page) {
        if (!spread) {
            return page - 1;
        }
        return singleFirstPage ? page / 2 : (page - 1) / 2;
    }

    private static int[] dropMissing(int[] pages, int pageCount) {
        if (pageCount > 0 && pages[1] > pageCount) {
            pages[1] = -1;
        }
        return pages;
    }

    public static int[] getSpreadPages(boolean isDoublePage, boolean singlePageMode, boolean singleFirstPage, int position) {
        return spreadAtPosition(isSpread(isDoublePage, singlePageMode), singleFirstPage, position);
    }

    public static int[] getSpreadPagesFor(boolean isDoublePage, boolean singlePageMode, boolean singleFirstPage, int pageCount, int page) {
        boolean spread = isSpread(isDoublePage, singlePageMode);
        int position = positionOf(spread, singleFirstPage, clampPage(pageCount, page));
        return dropMissing(spreadAtPosition(spread, singleFirstPage, position), pageCount);
    }

    public static int[] getSpreadPagesAt(boolean isDoublePage, boolean singlePageMode, boolean singleFirstPage, int pageCount, int displayPage, int openMode) {
        return getSpreadPagesFor(isDoublePage, singlePageMode, singleFirstPage, pageCount, displayPage);
    }

    public static int getPageIndexFor(boolean isDoublePage, boolean singlePageMode, boolean singleFirstPage, int pageCount, int page) {
        return positionOf(isSpread(isDoublePage, singlePageMode), singleFirstPage, clampPage(pageCount, page));
    }

    public static boolean isValidPage(boolean isDoublePage, boolean singlePageMode, boolean singleFirstPage, int pageCount, int page) {
        return page >= 1 && page <= pageCount;
    }

    public static boolean isValidPage(int pageCount, int page) {
        return page >= 1 && page <= pageCount;
    }

    public static int getTargetPage(boolean forward, boolean isDoublePage, boolean singlePageMode, int firstPage) {
        int step = isSpread(isDoublePage, singlePageMode) ? 2 : 1;
        return forward ? firstPage + step : firstPage - step;
    }

    public static boolean isPageTurnable(boolean forward, boolean isDoublePage, boolean singlePageMode, boolean singleFirstPage, int pageCount, int firstPage) {
        int current = getPageIndexFor(isDoublePage, singlePageMode, singleFirstPage, pageCount, firstPage);
        if (forward) {
            return current < getPageIndexFor(isDoublePage, singlePageMode, singleFirstPage, pageCount, pageCount);
        }
        return current > 0;
    }

    public static boolean canTurnPage(boolean forward, int currentPage, int pageCount) {
        return forward ? currentPage < pageCount : currentPage > 1;
    }

    public static int computeColumns(int savedPage, int pageCount) {
        return clampPage(pageCount, savedPage);
    }

    public static boolean isPageVisible(int bookId, int page, int viewablePageCount, int pageCount) {
        return isPageSelectable(pageCount, page, viewablePageCount);
    }

    public static boolean isPageSelectable(int pageCount, int page, int viewablePageCount) {
        return page >= 1 && page <= pageCount && (viewablePageCount <= 0 || page <= viewablePageCount);
    }

    public static boolean isPageVisible(int pageCount, int page, boolean isSpread) {
        return page >= 1 && page <= pageCount;
    }

    public static boolean isPageActive(int bookId, int page, boolean isSpread, int pageCount) {
        return isPageVisible(pageCount, page, isSpread);
    }

    public static boolean isApplicable(int viewablePageCount, int page, int pageCount) {
        return isPageSelectable(pageCount, page, viewablePageCount);
    }

    public static boolean containsPage(int viewablePageCount, int page, int pageCount) {
        return isPageSelectable(pageCount, page, viewablePageCount);
    }

    /**
     * Fits a page of the given size into the screen: the page alone in portrait, a two-page spread in landscape.
     * Returns portrait rect (4), landscape rect of the left page (4), screen width and height, portrait and
     * landscape scale, the layout {@code ViewerState.setMatrixValues} reads.
     */
    public static float[] getZoomValues(float pageWidth, float pageHeight) {
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        float shortSide = Math.min(w, h);
        float longSide = Math.max(w, h);
        if (pageWidth <= 0 || pageHeight <= 0) {
            pageWidth = shortSide;
            pageHeight = longSide;
        }

        float portraitScale = Math.min(shortSide / pageWidth, longSide / pageHeight);
        float pLeft = (shortSide - pageWidth * portraitScale) / 2f;
        float pTop = (longSide - pageHeight * portraitScale) / 2f;

        float landscapeScale = Math.min(longSide / (pageWidth * 2f), shortSide / pageHeight);
        float lLeft = (longSide - pageWidth * 2f * landscapeScale) / 2f;
        float lTop = (shortSide - pageHeight * landscapeScale) / 2f;

        return new float[]{
                pLeft, pTop, pLeft + pageWidth * portraitScale, pTop + pageHeight * portraitScale,
                lLeft, lTop, lLeft + pageWidth * landscapeScale, lTop + pageHeight * landscapeScale,
                w, h,
                portraitScale, landscapeScale
        };
    }

    /**
     * Bounds of a page in the vertical scrolling viewer: fitted to the screen width (scale at most maxScale),
     * centred horizontally. Returns left, top, right, bottom, screen width and height.
     */
    public static float[] computeMatrix(float pageWidth, float pageHeight, float maxScale) {
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        if (pageWidth <= 0 || pageHeight <= 0) {
            return new float[]{0, 0, w, h, w, h};
        }
        float scale = Math.min(w / pageWidth, maxScale);
        float width = pageWidth * scale;
        float left = (w - width) / 2f;
        return new float[]{left, 0, left + width, pageHeight * scale, w, h};
    }

    public static HashSet<Integer> subtract(Collection<Integer> from, Collection<Integer> remove) {
        HashSet<Integer> result = new HashSet<>(from);
        result.removeAll(remove);
        return result;
    }

    public static HashSet<Integer> pageDifference(Collection<Integer> pages, Collection<Integer> excluded) {
        return subtract(pages, excluded);
    }

    public static HashSet<Integer> filterIds(HashSet<Integer> ids, int pageCount) {
        HashSet<Integer> result = new HashSet<>();
        for (Integer id : ids) {
            if (id != null && inRange(pageCount, id)) {
                result.add(id);
            }
        }
        return result;
    }

    public static ArrayList<Integer> filterIds(ArrayList<Integer> ids, int pageCount) {
        ArrayList<Integer> result = new ArrayList<>();
        for (Integer id : ids) {
            if (id != null && inRange(pageCount, id)) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Orders the pages of a book for downloading from the page being read: the page (with the next one when two
     * pages are shown), the two pages after it, the two pages before it, and all other pages.
     */
    public static ArrayList<ArrayList<Integer>> splitDownloadIds(int bookId, int page, boolean isDoublePage, int pageCount) {
        ArrayList<Integer> current = new ArrayList<>();
        ArrayList<Integer> next = new ArrayList<>();
        ArrayList<Integer> previous = new ArrayList<>();
        ArrayList<Integer> rest = new ArrayList<>();
        int shown = isDoublePage ? 2 : 1;
        for (int p = 1; p <= pageCount; p++) {
            if (p >= page && p < page + shown) {
                current.add(p);
            } else if (p >= page + shown && p < page + shown + 2) {
                next.add(p);
            } else if (p < page && p >= page - 2) {
                previous.add(p);
            } else {
                rest.add(p);
            }
        }
        ArrayList<ArrayList<Integer>> result = new ArrayList<>();
        result.add(current);
        result.add(next);
        result.add(previous);
        result.add(rest);
        return result;
    }
}
