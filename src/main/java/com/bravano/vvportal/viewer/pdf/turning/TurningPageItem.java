package com.bravano.vvportal.viewer.pdf.turning;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.model.link.PageBucket;
import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.viewer.media.PageContent;

import java.util.ArrayList;

public class TurningPageItem extends RecyclerView.ViewHolder {

    public interface PageRenderer {
        Bitmap render(int pageNumber, int width, int height);
    }

    public int pageNumber;
    private final FrameLayout container;
    private final ImageView pageView;
    private final PageRenderer renderer;
    private final ArrayList<PageContent> contents = new ArrayList<>();
    private AsyncTask<Void, Void, Bitmap> renderTask;
    private boolean suspended;

    public TurningPageItem(FrameLayout container, PageRenderer renderer) {
        super(container);
        this.container = container;
        this.renderer = renderer;
        pageView = new ImageView(container.getContext());
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void bind(int pageNumber) {
        this.pageNumber = pageNumber;
        clearContents();
        pageView.setImageDrawable(null);
        start();
    }

    public void start() {
        if (suspended) return;
        cancelRender();
        final int w = container.getLayoutParams() != null && container.getLayoutParams().width > 0 ? container.getLayoutParams().width : container.getWidth();
        final int h = container.getLayoutParams() != null && container.getLayoutParams().height > 0 ? container.getLayoutParams().height : container.getHeight();
        if (w <= 0 || h <= 0) {
            container.post(this::start);
            return;
        }
        final int page = pageNumber;
        renderTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return isCancelled() ? null : renderer.render(page, w, h);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!isCancelled() && bitmap != null && page == pageNumber) pageView.setImageBitmap(bitmap);
            }
        };
        renderTask.executeOnExecutor(VVPApplication.instance.executor);
    }

    private void cancelRender() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
    }

    public void reload() {
        pageView.setImageDrawable(null);
        start();
    }

    public void redraw() {
        start();
    }

    public void show() {
        start();
    }

    public void pause() {
        cancelRender();
    }

    public void resume() {
        suspended = false;
        if (pageView.getDrawable() == null) start();
    }

    public void suspend() {
        suspended = true;
        cancelRender();
    }

    public void recycle() {
        cancelRender();
        pageView.setImageDrawable(null);
    }

    public void detach() {
        cancelRender();
        clearContents();
    }

    public void release() {
        detach();
        pageView.setImageDrawable(null);
    }

    public void setSelected(boolean selected) {
        container.setSelected(selected);
    }

    public void setProgress(int progress, int pageNumber) {
        if (pageNumber != this.pageNumber) return;
        for (PageContent content : contents) content.updateProgress(progress);
    }

    public PageContent getContent(PageItem item) {
        for (PageContent content : contents) {
            if (content.item == item || (content.item != null && item != null && content.item.linkId == item.linkId)) return content;
        }
        return null;
    }

    public void applyContent(PageBucket bucket, PageContent overlay) {
        clearContents();
        if (bucket == null) return;
        int w = container.getWidth();
        int h = container.getHeight();
        for (PageItem item : bucket.allLinks) {
            PageContent content = overlay != null && overlay.item == item ? overlay : new PageContent(container.getContext(), item);
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (item.widthRatio * w), (int) (item.heightRatio * h));
            lp.leftMargin = (int) (item.x * w);
            lp.topMargin = (int) (item.y * h);
            container.addView(content, lp);
            contents.add(content);
        }
    }

    public void updateContent(PageItem item, boolean forceUpdate, ItemHolder holder) {
        PageContent content = getContent(item);
        if (content != null && (forceUpdate || holder != null)) content.refresh();
    }

    public void refresh(PageItem item) {
        PageContent content = getContent(item);
        if (content != null) content.refresh();
    }

    public boolean handleTap(float x, float y) {
        PageContent content = contentAt(x, y);
        if (content == null) return false;
        content.performClick();
        return true;
    }

    public boolean handleFling(float x, float y) {
        return contentAt(x, y) != null;
    }

    private PageContent contentAt(float x, float y) {
        float localX = x - container.getX();
        float localY = y - container.getY();
        for (PageContent content : contents) {
            if (localX >= content.getLeft() && localX < content.getRight() && localY >= content.getTop() && localY < content.getBottom())
                return content;
        }
        return null;
    }

    private void clearContents() {
        for (PageContent content : contents) container.removeView(content);
        contents.clear();
    }
}
