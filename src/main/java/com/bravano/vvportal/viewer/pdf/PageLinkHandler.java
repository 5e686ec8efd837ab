package com.bravano.vvportal.viewer.pdf;

import com.bravano.vvportal.pdf.QuestionUtils;

public class PageLinkHandler {

    public static void openLinkPage(int linkPage, int currentPage) {
        if (linkPage != currentPage) QuestionUtils.postPageEvent(currentPage, linkPage);
    }
}
