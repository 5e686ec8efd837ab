package com.bravano.vvportal.viewer.pdf.turning;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bravano.vvportal.pagerender.PageImageFragment;

public class ZoomFragment extends PageImageFragment implements PageImageFragment.PageImageListener {
    private static final float MAX_SCALE = 4f;

    public interface ZoomCallback {
        void onPageJump(int pageIndex);

        void onPageScroll(int position, int positionOffset, int positionOffsetPixels);

        void onPan(float x, float y);

        void onScale(float scale, float x, float y);

        void onZoomReset();
    }

    private ZoomCallback callback;
    private RelativeLayout pageLayout;
    private FrameLayout root;
    private Scroller scroller;
    private float scale = 1f;
    private float transX;
    private float transY;
    private boolean inGesture;

    public static ZoomFragment newInstance() {
        return new ZoomFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewerState = activity.viewerState;
        scroller = new Scroller(getContext());
        root = new FrameLayout(getContext());
        pageView = new ImageView(getContext());
        pageView.setScaleType(ImageView.ScaleType.MATRIX);
        root.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void setCallback(ZoomCallback callback) {
        this.callback = callback;
    }

    public void setPageIndex(int pageIndex) {
        currentIndex = pageIndex;
    }

    public void setPageLayout(RelativeLayout layout) {
        pageLayout = layout;
        applyTransform();
    }

    public void updateLayout() {
        clampTranslation();
        applyTransform();
        renderVisibleRegion();
    }

    public void resetZoom() {
        scale = 1f;
        transX = 0f;
        transY = 0f;
        if (scroller != null) scroller.forceFinished(true);
        applyTransform();
        cancelLoads();
    }

    public void beginGesture() {
        inGesture = true;
        cancelRender();
        if (pageView != null) pageView.setVisibility(View.INVISIBLE);
    }

    public void endGesture() {
        inGesture = false;
        if (scale <= 1f) {
            resetZoom();
            if (callback != null) callback.onZoomReset();
        } else {
            updateLayout();
        }
    }

    public void scaleBy(float factor, float pivotX, float pivotY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float f = newScale / scale;
        transX = pivotX - (pivotX - transX) * f;
        transY = pivotY - (pivotY - transY) * f;
        scale = newScale;
        clampTranslation();
        applyTransform();
        if (callback != null) callback.onScale(scale, transX, transY);
    }

    public void dragStart(float x, float y) {
        if (scroller != null) scroller.forceFinished(true);
    }

    public void scrollBy(float dx, float dy) {
        pan(-dx, -dy);
    }

    public void pan(float dx, float dy) {
        float oldX = transX;
        transX += dx;
        transY += dy;
        clampTranslation();
        applyTransform();
        if (callback != null) callback.onPan(transX, transY);
        float overflow = dx - (transX - oldX);
        if (Math.abs(overflow) > width() / 3f && callback != null && !inGesture)
            callback.onPageJump(overflow < 0 ? currentIndex + 1 : currentIndex - 1);
    }

    public void fling(float velocityX, float velocityY) {
        if (scroller == null || scale <= 1f) return;
        scroller.fling((int) transX, (int) transY, (int) velocityX, (int) velocityY,
                (int) minTrans(width()), 0, (int) minTrans(height()), 0);
        scroller.computeScrollOffset();
        transX = scroller.getFinalX();
        transY = scroller.getFinalY();
        clampTranslation();
        applyTransform();
        renderVisibleRegion();
    }

    public boolean onDoubleTap(float x, float y) {
        if (scale > 1f) {
            resetZoom();
            if (callback != null) callback.onZoomReset();
        } else {
            scaleBy(2f, x, y);
            updateLayout();
        }
        return true;
    }

    private float width() {
        return pageLayout != null ? pageLayout.getWidth() : (root != null ? root.getWidth() : 0);
    }

    private float height() {
        return pageLayout != null ? pageLayout.getHeight() : (root != null ? root.getHeight() : 0);
    }

    private float minTrans(float size) {
        return size - size * scale;
    }

    private void clampTranslation() {
        transX = Math.min(0f, Math.max(minTrans(width()), transX));
        transY = Math.min(0f, Math.max(minTrans(height()), transY));
    }

    private void applyTransform() {
        if (pageLayout == null) return;
        pageLayout.setPivotX(0f);
        pageLayout.setPivotY(0f);
        pageLayout.setScaleX(scale);
        pageLayout.setScaleY(scale);
        pageLayout.setTranslationX(transX);
        pageLayout.setTranslationY(transY);
    }

    private void renderVisibleRegion() {
        if (scale <= 1f || pageLayout == null || currentIndex < 1 || inGesture) return;
        int pageWidth = (int) (width() * scale);
        int pageHeight = (int) (height() * scale);
        int cropX = (int) -transX;
        int cropY = (int) -transY;
        loadPages(this, new int[]{pageWidth, pageHeight, 0, 0, cropX, cropY, (int) width(), (int) height()});
    }

    @Override
    public void onPageRendered(int offsetX, int offsetY, int pageWidth, int pageHeight, Bitmap pageImage) {
        if (pageView == null || inGesture) return;
        pageView.setImageBitmap(pageImage);
        pageView.setTranslationX(offsetX);
        pageView.setTranslationY(offsetY);
        pageView.setVisibility(View.VISIBLE);
    }
}
