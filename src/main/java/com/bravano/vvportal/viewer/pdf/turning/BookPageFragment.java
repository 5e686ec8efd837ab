package com.bravano.vvportal.viewer.pdf.turning;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.model.link.PageBucket;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.pagerender.BookTurnFragment;
import com.bravano.vvportal.pagerender.PageImageFragment;
import com.bravano.vvportal.util2.CollectionHelper;
import com.bravano.vvportal.util2.FragmentHelper;
import com.bravano.vvportal.viewer.media.FullscreenImageFragment;
import com.bravano.vvportal.viewer.media.PageContent;
import com.bravano.vvportal.viewer.media.SmallVideoView;
import com.bravano.vvportal.viewer.questionbank.event.QuestionClickEvent;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.aXXjBG1.R;

import java.util.ArrayList;

public class BookPageFragment extends PageImageFragment implements BookTurnFragment.PageView, PageImageFragment.PageImageListener {
    private static final String KEY_POSITION = "KEY_POSITION";

    private int position;
    private boolean active;
    private final ArrayList<PageContent> contents = new ArrayList<>();

    public static BookPageFragment newInstance(int position) {
        BookPageFragment fragment = new BookPageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    private BookTurnFragment turnFragment() {
        if (activity == null) return null;
        return (BookTurnFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning");
    }

    private boolean isDoublePage() {
        return activity != null && activity.isDoublePage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt(KEY_POSITION);
        viewerState = activity.viewerState;
        pageContainer = new RelativeLayout(getContext());
        pageView = new ImageView(getContext());
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageContainer.addView(pageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int[] pages = CollectionHelper.getSpreadPages(isDoublePage(), activity.isRightToLeft, viewerState.singleFirstPage, position);
        currentIndex = pages[0] > 0 ? pages[0] : pages[1];
        BookTurnFragment turn = turnFragment();
        if (turn != null && turn.pageViewRegistry != null) {
            turn.pageViewRegistry.register(pages[0], this);
            if (pages[1] > 0) turn.pageViewRegistry.register(pages[1], this);
        }
        initPage();
        return pageContainer;
    }

    @Override
    public void onDestroyView() {
        releasePage();
        super.onDestroyView();
    }

    @Override
    public void onPageRendered(int offsetX, int offsetY, int pageWidth, int pageHeight, Bitmap pageImage) {
        if (pageView != null) pageView.setImageBitmap(pageImage);
    }

    private void render() {
        if (pageContainer == null || currentIndex < 1) return;
        int w = pageContainer.getWidth();
        int h = pageContainer.getHeight();
        if (w <= 0 || h <= 0) {
            pageContainer.post(this::render);
            return;
        }
        loadPages(this, new int[]{w, h, 0, 0, 0, 0, w, h});
    }

    @Override
    public void initPage() {
        render();
    }

    @Override
    public void refreshPage() {
        render();
    }

    @Override
    public void resetPage() {
        render();
    }

    @Override
    public void resumePage() {
        if (pageView != null && pageView.getDrawable() == null) render();
    }

    @Override
    public void recyclePage() {
        cancelLoads();
    }

    @Override
    public void releasePage() {
        cancelLoads();
        for (PageContent content : contents) pageContainer.removeView(content);
        contents.clear();
    }

    @Override
    public void showPage() {
        if (pageContainer != null) pageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePage() {
        if (pageContainer != null) pageContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        if (pageContainer != null) pageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onZoom(float scale, float mx, float my) {
        if (pageContainer == null) return;
        pageContainer.setPivotX(mx);
        pageContainer.setPivotY(my);
        pageContainer.setScaleX(scale);
        pageContainer.setScaleY(scale);
    }

    @Override
    public void onPan(float x, float y) {
        if (pageContainer == null) return;
        pageContainer.setTranslationX(x);
        pageContainer.setTranslationY(y);
    }

    @Override
    public RelativeLayout getPageLayout() {
        return pageContainer;
    }

    @Override
    public void onZoomEnd() {
        onZoom(1f, 0f, 0f);
        onPan(0f, 0f);
    }

    @Override
    public void onTurnStart() {
        for (PageContent content : contents) content.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageSelect(int selectedPage, boolean marked) {
        for (PageContent content : contents) content.setVisibility(View.VISIBLE);
        if (pageContainer != null) pageContainer.setSelected(marked);
    }

    @Override
    public void onPageContent(PageBucket bucket, PageBucket thumbBucket, PageContent target) {
        if (pageContainer == null || bucket == null) return;
        releaseContents();
        int w = pageContainer.getWidth();
        int h = pageContainer.getHeight();
        for (PageItem item : bucket.allLinks) {
            PageContent content = new PageContent(getContext(), item);
            if (item.showType == 3) {
                SmallVideoView video = new SmallVideoView(activity);
                video.setup(getContext(), viewerState, item, true, false);
                content.addView(video);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (item.width * w), (int) (item.height * h));
            lp.leftMargin = (int) (item.x * w);
            lp.topMargin = (int) (item.y * h);
            pageContainer.addView(content, lp);
            contents.add(content);
        }
    }

    // a question opens its paper, an image link its picture over the page
    private void openLink(PageItem item) {
        if (item.showType == 7 && item.questionSet != null) {
            EventBus.getDefault().post(new QuestionClickEvent(0, item.questionSet));
        } else if (item.eventType == 5) {
            FragmentHelper.addFragment(activity.getSupportFragmentManager(), R.id.root_viewer_book,
                    FullscreenImageFragment.newInstance(item.eventFilePath, pageContainer.getWidth(), pageContainer.getHeight()), "FULLSCREEN_IMAGE");
        } else if (item.eventType == 2 || item.eventType == 3) {
            activity.startMedia(item);
        }
    }

    private void releaseContents() {
        for (PageContent content : contents) pageContainer.removeView(content);
        contents.clear();
    }

    @Override
    public void onPageItemState(PageItem item, boolean activePlayer, ItemHolder target) {
        PageContent content = findContent(item);
        if (content != null) content.setSelected(activePlayer);
    }

    @Override
    public void onPageItem(PageItem item) {
        PageContent content = findContent(item);
        if (content != null) content.refresh();
    }

    @Override
    public void onPageSwap(int oldIndex, int newIndex) {
        if (currentIndex == oldIndex) {
            currentIndex = newIndex;
            render();
        }
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        return findContentAt(x, y) != null;
    }

    @Override
    public boolean onTouch(float x, float y) {
        PageContent content = findContentAt(x, y);
        if (content == null) return false;
        openLink(content.item);
        return true;
    }

    private PageContent findContentAt(float x, float y) {
        for (PageContent content : contents) {
            if (x >= content.getLeft() && x < content.getRight() && y >= content.getTop() && y < content.getBottom())
                return content;
        }
        return null;
    }

    @Override
    public void onPageIndexSet(int index, int scrollY) {
        currentIndex = index;
        if (pageContainer != null) pageContainer.scrollTo(0, scrollY);
        render();
    }

    @Override
    public PageContent findContent(PageItem item) {
        for (PageContent content : contents) {
            if (content.item == item || (content.item != null && item != null && content.item.linkId == item.linkId)) return content;
        }
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelRender();
    }
}
