/*
 * Tracks the ViewPager's selected page for EPubXActivity and writes the new 1-based page number
 * into both the activity and its reader state. Behaviour depends on activity.scrollMode. In modes
 * 1 and 2, pending pagination or repagination leads to a PaginationEvent posted on the default
 * EventBus. Otherwise, mode 2 also derives a mark position and note and bookmark ranges from the
 * page's location and pushes them back to the activity. Only onPageSelected does any work.
 */
package com.bravano.vvportal.epubx.activity;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.epubx.activity.model.PageLocation;
import com.bravano.vvportal.reader.event.PaginationEvent;

import org.greenrobot.eventbus.EventBus;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final EPubXActivity activity;

    PageChangeListener(EPubXActivity activity) {
        this.activity = activity;
    }

    /**
     * Required by ViewPager.OnPageChangeListener; scroll state and progress are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping stays enabled only at the position equal to totalPageCount, which is one past
        // the last content page in 1-based terms. With 10 pages, position 10 (page 11) enables it
        // and positions 0 to 9 disable it.
        if (activity.scrollMode == 1) {
            if (position == activity.totalPageCount) {
                activity.mViewPager.setPagingEnabled(true);
            } else {
                activity.mViewPager.setPagingEnabled(false);
            }

            if (activity.pageHelper.needsPagination() || activity.pageHelper.needsRepagination()) {
                // This test reads readerState.currentPage before it is overwritten below. Whether
                // event code 2 or 3 is posted therefore depends on the page being left, not the
                // one selected.
                if (activity.readerState.hasEndPage && activity.readerState.currentPage == activity.readerState.pageCount + 1) {
                    // position is 0-based; adding 1 gives the 1-based page number stored
                    // everywhere.
                    activity.currentPageNumber = position + 1;
                    activity.readerState.currentPage = activity.currentPageNumber;
                    EventBus.getDefault().post(new PaginationEvent(2, activity.currentPageNumber));
                } else {
                    activity.currentPageNumber = position + 1;
                    activity.readerState.currentPage = activity.currentPageNumber;
                    EventBus.getDefault().post(new PaginationEvent(3, activity.currentPageNumber));
                }
            } else {
                activity.currentPageNumber = position + 1;
                activity.readerState.currentPage = activity.currentPageNumber;
            }
        } else if (activity.scrollMode == 2) {
            if (activity.pageHelper.needsPagination() || activity.pageHelper.needsRepagination()) {
                if (activity.readerState.hasEndPage && activity.readerState.currentPage == activity.readerState.pageCount + 1) {
                    activity.currentPageNumber = position + 1;
                    activity.readerState.currentPage = activity.currentPageNumber;
                    EventBus.getDefault().post(new PaginationEvent(2, activity.currentPageNumber));
                } else {
                    activity.currentPageNumber = position + 1;
                    activity.readerState.currentPage = activity.currentPageNumber;
                    EventBus.getDefault().post(new PaginationEvent(3, activity.currentPageNumber));
                }
            } else {
                // Ranges are recomputed only for content pages. For a position beyond
                // totalPageCount, the previous markStart, rangeStart and rangeEnd are kept.
                int pageIndex = position + 1;
                if (pageIndex <= activity.totalPageCount) {
                    PageLocation pageLocation = activity.pageHelper.getPageLocation(pageIndex);
                    if (pageLocation != null) {
                        // Direction comes from comparing with currentPageNumber before it is
                        // updated further down, so this comparison must come before that
                        // assignment.
                        if (pageIndex > activity.currentPageNumber) {
                            activity.markStart = pageLocation.getStart();
                            activity.rangeStart = 1;
                            if (activity.readerState.shiftStart) {
                                activity.markStart += 1;
                            }
                            // rangeEnd is the item count on the page: start 40 and end 49 give 49
                            // - 40 + 1 = 10.
                            activity.rangeEnd = pageLocation.getEnd() - pageLocation.getStart() + 1;
                        } else {
                            // Moving backward puts the mark at the page end and sets both range
                            // bounds to the last item, for example 10 for start 40 and end 49.
                            activity.markStart = pageLocation.getEnd();
                            activity.rangeStart = pageLocation.getEnd() - pageLocation.getStart() + 1;
                            activity.rangeEnd = activity.rangeStart;
                        }
                    } else {
                        // Without a stored location, the range falls back to getItemCountOnPage,
                        // and markStart is left unchanged.
                        if (pageIndex > activity.currentPageNumber) {
                            activity.rangeStart = 1;
                            activity.rangeEnd = activity.getItemCountOnPage(pageIndex);
                        } else {
                            activity.rangeEnd = activity.getItemCountOnPage(pageIndex);
                            activity.rangeStart = activity.rangeEnd;
                        }
                    }
                }

                if (activity.readerState.hasEndPage && pageIndex > activity.totalPageCount) {
                    activity.onEndPageReached();
                }

                activity.readerState.currentPage = pageIndex;
                activity.currentPageNumber = pageIndex;

                // Marks are refreshed only when the activity holds some. The rangeStart > 0 test
                // below likewise guards the note and bookmark updates, so a zero start skips both.
                if (activity.markCount > 0) {
                    activity.updateMarks(activity.markStart, activity.markCount, activity.readerState.currentPage);
                }

                if (activity.rangeStart > 0) {
                    activity.updateNoteRange(activity.rangeStart, activity.rangeEnd, activity.readerState.currentPage);
                    activity.updateBookmarkRange(activity.rangeStart, activity.rangeEnd, activity.readerState.currentPage);
                }
            }
        }
    }
}
