/*
 * Declares the hooks a viewer host implements. They cover the loading indicator, page info lookup,
 * selection and answer changes passed as integer collections, item updates, submit enabling, and
 * page, pager and book events.
 */
package com.bravano.vvportal.reader.callback;

import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.media.PageContent;

import java.util.ArrayList;
import java.util.HashSet;

public interface ViewerCallback {
    void onShowLoading();

    void onHideLoading();

    PageItem getPageInfo();

    void onSelectionChanged(HashSet<Integer> hashSet);

    void onAnswersChanged(HashSet<Integer> hashSet, ArrayList<Integer> arrayList);

    void onItemUpdated(PageContent pageContent);

    void setSubmitEnabled(boolean enabled);

    void onPageRendered();

    void onRefreshRequested();

    void onBookClosed();

    void onErrorShown();

    void onPageChanging();

    void clearPageState();

    void onPagerReset();
}
