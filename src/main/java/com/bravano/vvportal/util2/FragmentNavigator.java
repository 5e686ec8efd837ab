/*
 * Builds and commits fragment transactions that put a screen into a given container, and pushes
 * each one onto the back stack so Back restores the previous screen. The three factory methods
 * return a transaction with matching enter, exit and pop animations. Each show method takes one of
 * those transactions, creates a fragment, attaches its listener callbacks, replaces the
 * container's content and commits. Screens under a fixed or caller-given tag are created only when
 * the FragmentManager holds nothing under that tag, while screens tagged with the current time are
 * created anew on every call and return that tag. Callers keep the returned tags, hand them later
 * to refreshFragments to reattach listeners, and use the back-stack helpers to unwind.
 */
package com.bravano.vvportal.util2;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.touchv.app.R;

import com.bravano.vvportal.baby.BabyInfoChangeFragment;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.CourseSelectFragment;
import com.bravano.vvportal.fragment.BaseDetailFragment;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.CategoryDetailFragment;
import com.bravano.vvportal.fragment.ClassroomFragment;
import com.bravano.vvportal.fragment.AgeSelectFragment;
import com.bravano.vvportal.fragment.SearchFragment;
import com.bravano.vvportal.fragment.SeriesDetailFragment;
import com.bravano.vvportal.fragment.SeriesMoreBtnFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.SecondaryChannelFragment;
import com.bravano.vvportal.fragment.OptionPickerFragment;
import com.bravano.vvportal.fragment.IndependentMessageFragment;
import com.bravano.vvportal.fragment.EditFragment;
import com.bravano.vvportal.fragment.FilterFragment;
import com.bravano.vvportal.fragment.MoreBookFragment;
import com.bravano.vvportal.fragment.FilterListFragment;
import com.bravano.vvportal.fragment.WebUrlDetailFragment;
import com.bravano.vvportal.fragment.IndependentActivateFragment;
import com.bravano.vvportal.fragment.TopicFragment;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Course;
import com.bravano.vvportal.entity.NavCategory;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.entity.SubData;
import com.bravano.vvportal.player.state.CourseStateParam;
import com.bravano.vvportal.imageload.ActivityDataListener;
import com.bravano.vvportal.imageload.ResultListener;
import com.bravano.vvportal.imageload.ItemSelectListener;
import com.bravano.vvportal.imageload.DetailListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.imageload.ItemClickListener;
import com.bravano.vvportal.imageload.ContentOpenListener;
import com.bravano.vvportal.imageload.CountUpdateListener;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.promo.PromoFragment;
import com.bravano.vvportal.recharge.RechargeFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.statistic.StatisticTracker;

import java.util.ArrayList;

/**
 * Every member is static and works only on the FragmentManager passed in, so all state lives in
 * that manager and its back stack.
 */
public class FragmentNavigator {

    /**
     * Returns an uncommitted transaction with the slide-right pair set for both the forward and
     * pop (Back) directions; the caller must add operations and commit it. These are R.anim
     * resources, whereas the other two factories use R.animator resources.
     */
    public static FragmentTransaction createSlideRightTransaction(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,
                R.anim.slide_right_in, R.anim.slide_right_out);
        return ft;
    }

    /**
     * Same contract, but fading in and out; every show method here uses this one except the search
     * case of showSecondaryChannel.
     */
    public static FragmentTransaction createAlphaTransaction(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out,
                R.animator.alpha_in, R.animator.alpha_out);
        return ft;
    }

    /**
     * Slide-from-bottom variant, reusing the same pair for pop and leaving the add and commit to
     * the caller.
     */
    public static FragmentTransaction createSlideBotTransaction(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.slide_bot_in, R.animator.slide_bot_out,
                R.animator.slide_bot_in, R.animator.slide_bot_out);
        return ft;
    }

    /**
     * Adds the topic screen only when no fragment is registered under fragName; if one exists,
     * nothing changes and the given listener is not applied to it. The lookup sees only
     * transactions that have already executed, because commit() schedules the work rather than
     * running it.
     */
    public static void showTopicFragment(FragmentManager fm, String fragName, boolean isShowBackBtn, RefreshListener refreshListener, int containerId) {
        TopicFragment topicFragment = (TopicFragment) fm.findFragmentByTag(fragName);
        if (topicFragment == null) {
            topicFragment = TopicFragment.newInstance(isShowBackBtn);
            topicFragment.setListener(refreshListener);
            addFragment(fm, topicFragment, fragName, containerId);
        }
    }

    //-----------------------------------课程卡片-----------------------------------//
    public static String showCourseCard(FragmentManager fm, Book2 course, int layoutId, CourseStateParam courseStateParm) {
        // The tag is the prefix followed by the current epoch milliseconds, so each call yields a
        // new tag and the returned string is the only handle for finding this instance later; two
        // calls within the same millisecond would produce the same tag.
        String tag = "FRAG_COURSE_CARD" + System.currentTimeMillis();
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);

        // Only mediaSource, endPosition and mode are read from courseStateParm, so it must not be
        // null.
        CourseSelectFragment courseSelectFragment = CourseSelectFragment.newInstance(course, courseStateParm.mediaSource, courseStateParm.endPosition, courseStateParm.mode);

        // addToBackStack(null) records the replace as an unnamed entry, so Back reverses it and
        // restores whatever occupied layoutId before; calling it before replace is fine because
        // nothing runs until commit.
        ft.addToBackStack(null);
        ft.replace(layoutId, courseSelectFragment, tag);
        // commit() only schedules the transaction, so the fragment is not attached yet when the
        // tag is returned; it throws IllegalStateException if the host's state has already been
        // saved.
        ft.commit();
        return tag;
    }

    //-----------------------------------课程内容-----------------------------------//
    public static String showCourseContent(FragmentManager fm, Course course, int layoutId) {
        // Creates a fresh instance on every call, with the same timestamp-tag scheme as the course
        // card.
        String tag = "FRAG_COURSE_CONTENT" + System.currentTimeMillis();
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);

        CourseContentFragment courseContentFragment = CourseContentFragment.newInstance(course);

        ft.addToBackStack(null);
        ft.replace(layoutId, courseContentFragment, tag);
        ft.commit();
        return tag;
    }

    //-----------------------------------课程详情-----------------------------------//
    public static String showCourseDetail(FragmentManager fm, int bookId, int bookType, String title, String bookJsonInfo, int layoutId, CountUpdateListener countUpdateListener, ItemClickListener itemClickListener, ContentOpenListener contentOpenListener, RefreshListener refreshListener) {
        // One timestamp feeds both the tag and newInstance, so the fragment is given the same
        // value that identifies it in the manager.
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_COURSE_DETAIL" + nowTime;
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        BaseDetailFragment fragment = CourseDetailFragment.newInstance(bookId, bookType, title, bookJsonInfo, nowTime);
        // Listeners are set on the instance before commit, so they are already present when the
        // transaction runs and the fragment's lifecycle begins.
        fragment.setListeners(countUpdateListener, itemClickListener, contentOpenListener, refreshListener);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
        return tag;
    }

    public static String showWebUrlDetail(FragmentManager fm, int layoutId, RefreshListener refreshListener, ActivityDataListener activityDataListener, Channel channel, SubData subData, boolean isRead) {
        // Fixed tag: while a fragment under this tag is held by the manager, the call changes
        // nothing, keeps the old channel, subData and listeners, and still returns the tag.
        final String tag = "FRAG_WEB_URL_DETAIL";
        WebUrlDetailFragment webUrlDetailFragment = (WebUrlDetailFragment) fm.findFragmentByTag(tag);
        if (webUrlDetailFragment == null) {
            webUrlDetailFragment = WebUrlDetailFragment.newInstance(channel, subData, isRead);
            webUrlDetailFragment.setListeners(refreshListener, activityDataListener);
            FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
            ft.addToBackStack(null);
            ft.replace(layoutId, webUrlDetailFragment, tag);
            ft.commit();
        }
        return tag;
    }

    public static String showIndependentActivate(FragmentManager fm, int layoutId, RefreshListener refreshListener) {
        // Same fixed-tag, create-once rule as the web-url detail screen.
        final String tag = "FRAG_INDEPENDENT_ACTIVATE";
        IndependentActivateFragment independentActivateFragment = (IndependentActivateFragment) fm.findFragmentByTag(tag);
        if (independentActivateFragment == null) {
            // Passes true here, while showIndependentFragment passes false to the same factory.
            independentActivateFragment = IndependentActivateFragment.newInstance(true);
            independentActivateFragment.setListener(refreshListener);
            FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
            ft.addToBackStack(null);
            ft.replace(layoutId, independentActivateFragment, tag);
            ft.commit();
        }
        return tag;
    }

    //-----------------------------------专栏更多按钮-----------------------------------//
    public static String showMoreColumn(FragmentManager fm, int layoutId, Channel channel, boolean isStory) {
        // nowTime goes into newInstance as well as into the tag.
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_MORE_COLUMN" + nowTime;
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        SeriesMoreBtnFragment fragment = SeriesMoreBtnFragment.newInstance(nowTime, channel, isStory);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
        return tag;
    }

    public static String showInsideCategoryDetail(FragmentManager fm, int layoutId, NavCategory navCategory, RefreshListener refreshListener, DetailListener detailListener, CountUpdateListener countUpdateListener, Channel channel) {
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_CATEGORY_DETAIL" + nowTime;

        CategoryDetailFragment fragment = CategoryDetailFragment.newInstance(navCategory, nowTime, channel);
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        // detailListener comes before refreshListener in this setter, and refreshFragments repeats
        // that order for this type.
        fragment.setListeners(detailListener, refreshListener, countUpdateListener);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
        return tag;
    }

    //-----------------------------------专题详情-----------------------------------//
    public static String showSpecialDetail(FragmentManager fm, int bookId, int bookType, String title, String bookJsonInfo, int layoutId, boolean isDownloadOrUpdate, boolean isStory) {
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_SPECIAL_DETAIL" + nowTime;
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        // No listeners are attached, and refreshFragments has no branch for this type, so it
        // leaves these fragments untouched.
        SpecialDetailFragment fragment = SpecialDetailFragment.newInstance(bookId, bookType, title, bookJsonInfo, nowTime, isDownloadOrUpdate, isStory);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
        return tag;
    }

    public static String showIndependentMessage(FragmentManager fm, int layoutId, RefreshListener refreshListener) {
        final String tag = "FRAG_INDEPENDENT_MESSAGE";
        IndependentMessageFragment independentMessageFragment = (IndependentMessageFragment) fm.findFragmentByTag(tag);
        if (independentMessageFragment == null) {
            // Both flags are fixed here, whereas showIndependentMessageFragment passes false and
            // the caller's isShowBackBtn.
            independentMessageFragment = IndependentMessageFragment.newInstance(true, false);
            independentMessageFragment.setListener(refreshListener);
            FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
            ft.addToBackStack(null);
            ft.replace(layoutId, independentMessageFragment, tag);
            ft.commit();
        }
        return tag;
    }

    //-----------------------------------图书详情-----------------------------------//
    public static String showBookDetail(FragmentManager fm, int bookId, int bookType, String title, String bookJsonInfo, int layoutId, CountUpdateListener countUpdateListener, ItemClickListener itemClickListener, ContentOpenListener contentOpenListener, RefreshListener refreshListener) {
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_BOOK_DETAIL" + nowTime;
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        BaseDetailFragment fragment = BookDetailFragment.newInstance(bookId, bookType, title, bookJsonInfo, nowTime);
        // A detail-view statistic is recorded on every call, before the commit has run;
        // VVPApplication.instance and its appInfo must be non-null at this point.
        StatisticTracker.recordDetailView(VVPApplication.instance.appInfo.companyId, 1, bookId, bookType);
        fragment.setListeners(countUpdateListener, itemClickListener, contentOpenListener, refreshListener);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
        return tag;
    }

    //-----------------------------------系列详情-----------------------------------//
    public static String showSeriesDetail(FragmentManager fm, int seriesId, String seriesIdentifier, int companyId, String title, String seriesJsonInfo, int layoutId, ItemClickListener itemClickListener, CountUpdateListener countUpdateListener, RefreshListener refreshListener) {
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_SERIES_DETAIL" + nowTime;
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        // companyId is forwarded from the caller, unlike showBookDetail, which reads it from the
        // application.
        SeriesDetailFragment fragment = SeriesDetailFragment.newInstance(seriesId, seriesIdentifier, companyId, title, seriesJsonInfo, nowTime);
        fragment.setListeners(itemClickListener, countUpdateListener, refreshListener);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
        return tag;
    }

    //-----------------------------------更多图书-----------------------------------//
    public static String showMoreBook(FragmentManager fm, int subscribeId, String subscribeImg, int categoryId, String categoryImg, int categoryType, String schoolIds, int layoutId, ItemClickListener itemClickListener, CountUpdateListener countUpdateListener, RefreshListener refreshListener, Channel channel) {
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_MORE_BOOK" + nowTime;
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        // All category and subscription fields, plus nowTime and channel, go into newInstance;
        // only the three listeners are set afterwards.
        MoreBookFragment fragment = MoreBookFragment.newInstance(subscribeId, subscribeImg, categoryId, categoryImg, categoryType, schoolIds, nowTime, channel);
        fragment.setListeners(countUpdateListener, itemClickListener, refreshListener);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
        return tag;
    }

    public static String showSecondaryChannel(FragmentManager fm, int moduleId, int funcType, int channelId, int layoutId, RefreshListener refreshListener, DetailListener detailListener, ContentOpenListener contentOpenListener, ResultListener resultListener, ActivityDataListener activityDataListener, SecondaryChannelFragment.SecondaryChannelListener secondaryChannelListener, ItemSelectListener itemSelectListener, boolean isNeedSearch, int initFragmentPagerId) {
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_SECONDARY_CHANNEL" + nowTime;
        FragmentTransaction ft;
        // The search case slides in from the right; otherwise the screen fades, as the other show
        // methods do.
        if (isNeedSearch) {
            ft = FragmentNavigator.createSlideRightTransaction(fm);
        } else {
            ft = FragmentNavigator.createAlphaTransaction(fm);
        }

        SecondaryChannelFragment secondaryChannelFragment = SecondaryChannelFragment.newInstance(nowTime, moduleId, funcType, channelId, initFragmentPagerId);
        // The setter's order differs from this method's parameter order: secondaryChannelListener
        // comes before activityDataListener here, and refreshFragments uses the same order.
        secondaryChannelFragment.setListeners(refreshListener, detailListener, contentOpenListener, resultListener, secondaryChannelListener, activityDataListener, itemSelectListener);

        ft.addToBackStack(null);
        ft.replace(layoutId, secondaryChannelFragment, tag);
        ft.commit();
        return tag;
    }

    public static String showSearch(FragmentManager fm, String moduleId, int layoutId, ItemClickListener itemClickListener, int searchType) {
        long nowTime = System.currentTimeMillis();
        String tag = "FRAG_SEARCH" + nowTime;
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        // The tag itself is handed to the fragment along with nowTime, so the search screen
        // receives the name it is registered under.
        SearchFragment searchFragment = SearchFragment.newInstance(moduleId, nowTime, tag, searchType);
        searchFragment.setListener(itemClickListener);
        ft.addToBackStack(null);
        ft.replace(layoutId, searchFragment, tag);
        ft.commit();
        return tag;
    }

    /**
     * 加载Fragment
     */
    private static void addFragment(FragmentManager fm, Fragment fragment, String tag, int layoutId) {
        // Shared body for the find-or-create show methods: fade animation, back-stack entry,
        // replace in layoutId under tag, then commit.
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        ft.addToBackStack(null);
        ft.replace(layoutId, fragment, tag);
        ft.commit();
    }

    public static void showIndependentMessageFragment(FragmentManager fm, String fragName, boolean isShowBackBtn, RefreshListener refreshListener, int containerId) {
        IndependentMessageFragment independentMessageFragment = (IndependentMessageFragment) fm.findFragmentByTag(fragName);
        if (independentMessageFragment == null) {
            // The flags are reversed compared with showIndependentMessage: false first, then the
            // caller's choice.
            independentMessageFragment = IndependentMessageFragment.newInstance(false, isShowBackBtn);
            independentMessageFragment.setListener(refreshListener);
            addFragment(fm, independentMessageFragment, fragName, containerId);
        }
    }

    public static void showFilterListFragment(FragmentManager fm, String fragName, RefreshListener refreshListener, int containerId) {
        FilterListFragment listFragment = (FilterListFragment) fm.findFragmentByTag(fragName);
        if (listFragment == null) {
            listFragment = FilterListFragment.newInstance();
            listFragment.setListener(refreshListener);
            addFragment(fm, listFragment, fragName, containerId);
        }
    }

    /**
     * The two setListener calls are resolved by parameter type, one taking the FilterListener and
     * one the RefreshListener.
     */
    public static void showFilterFragment(FragmentManager fm, String fragName, FilterFragment.FilterListener filterListener, RefreshListener refreshListener, int containerId) {
        FilterFragment filterFragment = (FilterFragment) fm.findFragmentByTag(fragName);
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance();
            filterFragment.setListener(filterListener);
            filterFragment.setListener(refreshListener);
            addFragment(fm, filterFragment, fragName, containerId);
        }
    }

    public static void showEditFragment(FragmentManager fm, String fragName, RefreshListener refreshListener, int containerId) {
        EditFragment editFragment = (EditFragment) fm.findFragmentByTag(fragName);
        if (editFragment == null) {
            editFragment = EditFragment.newInstance();
            editFragment.setListener(refreshListener);
            addFragment(fm, editFragment, fragName, containerId);
        }
    }

    public static void showOptionPickerFragment(FragmentManager fm, String fragName, OptionPickerFragment.OptionPickerListener optionPickerListener, RefreshListener refreshListener, int containerId) {
        OptionPickerFragment optionPickerFragment = (OptionPickerFragment) fm.findFragmentByTag(fragName);
        if (optionPickerFragment == null) {
            optionPickerFragment = OptionPickerFragment.newInstance();
            optionPickerFragment.setListener(optionPickerListener);
            optionPickerFragment.setListener(refreshListener);
            addFragment(fm, optionPickerFragment, fragName, containerId);
        }
    }

    public static void showAgeSelectFragment(FragmentManager fm, String fragName, int containerId, int index) {
        AgeSelectFragment ageSelectFragment = (AgeSelectFragment) fm.findFragmentByTag(fragName);
        if (ageSelectFragment == null) {
            // index is passed straight to newInstance, and no listener is attached.
            ageSelectFragment = AgeSelectFragment.newInstance(index);
            addFragment(fm, ageSelectFragment, fragName, containerId);
        }
    }

    //-----------------------------------修改用户资料-----------------------------------//
    public static void showBabyInfoChange(FragmentManager fm, String fragName, int containerId) {
        BabyInfoChangeFragment babyInfoChangeFragment = (BabyInfoChangeFragment) fm.findFragmentByTag(fragName);
        if (babyInfoChangeFragment == null) {
            babyInfoChangeFragment = BabyInfoChangeFragment.newInstance();
            addFragment(fm, babyInfoChangeFragment, fragName, containerId);
        }
    }

    //-----------------------------------充值页面-----------------------------------//
    public static void showRecharge(FragmentManager fm, int layoutId) {
        FragmentTransaction ft = FragmentNavigator.createAlphaTransaction(fm);
        // Uses the same literal tag that removeRechargeFragment looks up, so the two strings must
        // stay identical.
        RechargeFragment rechargeFragment = (RechargeFragment) fm.findFragmentByTag("FRAG_RECHARGE");
        if (rechargeFragment == null) {
            rechargeFragment = RechargeFragment.newInstance();
            ft.addToBackStack(null);
            ft.replace(layoutId, rechargeFragment, "FRAG_RECHARGE");
            ft.commit();
        }
    }

    //-----------------------------------宣传栏页-----------------------------------//
    public static void showPromo(FragmentManager fm, String fragName, RefreshListener refreshListener, int containerId) {
        PromoFragment fragment = (PromoFragment) fm.findFragmentByTag(fragName);
        if (fragment == null) {
            fragment = PromoFragment.newInstance();
            fragment.setListener(refreshListener);
            addFragment(fm, fragment, fragName, containerId);
        }
    }

    //-----------------------------------微库收藏-----------------------------------//
    public static void showFavorite(FragmentManager fm, String fragName, RefreshListener refreshListener, int containerId) {
        FavoriteFragment fragment = (FavoriteFragment) fm.findFragmentByTag(fragName);
        if (fragment == null) {
            fragment = FavoriteFragment.newInstance();
            fragment.setListener(refreshListener);
            addFragment(fm, fragment, fragName, containerId);
        }
    }

    //-----------------------------------课堂-----------------------------------//
    public static void showClassroom(FragmentManager fm, String fragName, int containerId) {
        ClassroomFragment fragment = (ClassroomFragment) fm.findFragmentByTag(fragName);
        if (fragment == null) {
            fragment = ClassroomFragment.newInstance();
            addFragment(fm, fragment, fragName, containerId);
        }
    }

    public static void showIndependentFragment(FragmentManager fm, String fragName, RefreshListener refreshListener, int containerId) {
        IndependentActivateFragment fragment = (IndependentActivateFragment) fm.findFragmentByTag(fragName);
        if (fragment == null) {
            fragment = IndependentActivateFragment.newInstance(false);
            fragment.setListener(refreshListener);
            addFragment(fm, fragment, fragName, containerId);
        }
    }

    //-----------------------------------关闭充值页面-----------------------------------//
    public static void removeRechargeFragment(FragmentManager fm) {
        // Pops the topmost back-stack entry, which is the recharge screen only if nothing was
        // pushed after it; the pop is also asynchronous.
        RechargeFragment rechargeFragment = (RechargeFragment) fm.findFragmentByTag("FRAG_RECHARGE");
        if (rechargeFragment != null) {
            fm.popBackStack();
        }
    }

    public static boolean isBackStackEmpty(Fragment fragment) {
        // Reads the fragment's child manager, not the manager that hosts it, so the answer
        // concerns screens nested inside that fragment.
        FragmentManager childFm = fragment.getChildFragmentManager();
        return (childFm.getBackStackEntryCount() == 0);
    }

    /**
     * activity中Fragment的回退栈清空
     */
    public static void popAllBackStack(FragmentManager fm) {
        // The count is read once: popBackStack() only enqueues a pop, so the count would not drop
        // inside the loop. For example, three entries queue three pops, which empty the stack once
        // they run, and zero entries queue none.
        int count = fm.getBackStackEntryCount();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                fm.popBackStack();
            }
        }
    }

    public static void refreshFragments(FragmentManager fm, ArrayList<String> arr, CountUpdateListener countUpdateListener, ContentOpenListener contentOpenListener, ItemClickListener itemClickListener, RefreshListener refreshListener, DetailListener detailListener, ResultListener resultListener, ActivityDataListener activityDataListener, SecondaryChannelFragment.SecondaryChannelListener secondaryChannelListener, ItemSelectListener itemSelectListener) {
        // arr holds tags returned by the show methods and must not be null. Null or empty entries,
        // tags with no live fragment, and fragments of types not listed below are skipped. Each
        // found fragment gets the subset of the given listeners that its setter accepts; for
        // example, a SearchFragment receives only itemClickListener.
        int size = arr.size();
        for (int i = 0; i < size; i++) {
            String tag = arr.get(i);
            if (!TextUtils.isEmpty(tag)) {
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    // The first matching instanceof branch wins, so a class that passes more than
                    // one test gets only the earlier setter. The detail branch tests for
                    // BookDetailFragment but calls the setListeners declared on
                    // BaseDetailFragment.
                    if (fragment instanceof MoreBookFragment) {
                        ((MoreBookFragment) fragment).setListeners(countUpdateListener, itemClickListener, refreshListener);
                    } else if (fragment instanceof SeriesDetailFragment) {
                        ((SeriesDetailFragment) fragment).setListeners(itemClickListener, countUpdateListener, refreshListener);
                    } else if (fragment instanceof BookDetailFragment) {
                        ((BaseDetailFragment) fragment).setListeners(countUpdateListener, itemClickListener, contentOpenListener, refreshListener);
                    } else if (fragment instanceof SearchFragment) {
                        ((SearchFragment) fragment).setListener(itemClickListener);
                    } else if (fragment instanceof IndependentMessageFragment) {
                        ((IndependentMessageFragment) fragment).setListener(refreshListener);
                    } else if (fragment instanceof CategoryDetailFragment) {
                        ((CategoryDetailFragment) fragment).setListeners(detailListener, refreshListener, countUpdateListener);
                    } else if (fragment instanceof SecondaryChannelFragment) {
                        ((SecondaryChannelFragment) fragment).setListeners(refreshListener, detailListener, contentOpenListener, resultListener, secondaryChannelListener, activityDataListener, itemSelectListener);
                    } else if (fragment instanceof IndependentActivateFragment) {
                        ((IndependentActivateFragment) fragment).setListener(refreshListener);
                    } else if (fragment instanceof WebUrlDetailFragment) {
                        ((WebUrlDetailFragment) fragment).setListeners(refreshListener, activityDataListener);
                    }
                }
            }
        }
    }

}
