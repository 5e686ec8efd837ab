package com.bravano.vvportal.epubx.activity.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bravano.vvportal.viewer.epub.state.EpubBookState;

/**
 * One page of the pager per chapter; a trial book has one more page that tells the trial has ended.
 */
public class PageAdapter extends FragmentStatePagerAdapter {
    private final EpubBookState bookState;
    private final int lastPage;
    private final boolean scrollMode;

    public PageAdapter(FragmentManager fm, EpubBookState bookState, int lastPage, boolean scrollMode) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.bookState = bookState;
        this.lastPage = lastPage;
        this.scrollMode = scrollMode;
    }

    @Override
    public Fragment getItem(int position) {
        int page = position + 1;
        return PageFragment.newInstance(bookState.bookId, page, page > lastPage, bookState.doublePage, scrollMode,
                page == bookState.currentPage ? bookState.pageProgress : 0f);
    }

    @Override
    public int getCount() {
        return bookState.trial ? lastPage + 1 : lastPage;
    }
}
