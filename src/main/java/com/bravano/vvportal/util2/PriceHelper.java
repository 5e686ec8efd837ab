package com.bravano.vvportal.util2;

import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.viewer.state.ViewerState;

/**
 * Returns viewerState.secondPage only in landscape, single-page mode, when
 * CollectionHelper.isApplicable accepts it; otherwise it returns firstPage.
 */
public class PriceHelper {

    public static int selectPrice(boolean isDoublePage, ViewerState viewerState) {
        return ScreenUtils.isLandscape() &&
                !isDoublePage &&
                CollectionHelper.isApplicable(viewerState.viewablePageCount, viewerState.secondPage, viewerState.pageCount) ?
                viewerState.secondPage :
                viewerState.firstPage;
    }
}
