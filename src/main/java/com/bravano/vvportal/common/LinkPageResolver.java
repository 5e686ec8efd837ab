package com.bravano.vvportal.common;

import com.bravano.vvportal.viewer.pdf.state.BookState;

public class LinkPageResolver {

    public static int resolveLinkPage(boolean isPageFlipMode, BookState state) {
        if (isPageFlipMode) return state.currentPage;
        return state.firstPage > 0 ? state.firstPage : state.secondPage;
    }
}
