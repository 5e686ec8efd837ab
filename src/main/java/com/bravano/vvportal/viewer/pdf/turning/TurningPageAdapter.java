package com.bravano.vvportal.viewer.pdf.turning;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.pagerender.TurningUpDownFragment;
import com.bravano.vvportal.pdf.PdfPageRenderer;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.util.HashSet;

public class TurningPageAdapter extends RecyclerView.Adapter<TurningPageItem> implements TurningPageItem.PageRenderer {
    private final Context context;
    private final ViewerState viewerState;
    // the up-down fragment's page manager finds the bound pages (getPageView) to draw them when their files come
    private final TurningUpDownFragment.TurningPageManager pageManager;
    private final HashSet<TurningPageItem> items = new HashSet<>();
    private int pageCount;

    public TurningPageAdapter(Context context, ViewerState viewerState, TurningUpDownFragment.TurningPageManager pageManager) {
        this.context = context;
        this.viewerState = viewerState;
        this.pageManager = pageManager;
        setHasStableIds(true);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public TurningPageItem onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(context);
        int width = parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = viewerState.pageWidth > 0 && parent.getWidth() > 0
                ? (int) (parent.getWidth() * viewerState.pageHeight / viewerState.pageWidth) : parent.getHeight();
        container.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        TurningPageItem item = new TurningPageItem(container, this);
        items.add(item);
        return item;
    }

    @Override
    public void onBindViewHolder(TurningPageItem holder, int position) {
        holder.bind(position + 1);
        pageManager.addLoadedPage(position + 1);
    }

    @Override
    public void onViewRecycled(TurningPageItem holder) {
        pageManager.removeLoadedPage(holder.pageNumber);
        holder.recycle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    public void release() {
        for (TurningPageItem item : items) item.release();
        items.clear();
    }

    @Override
    public Bitmap render(int pageNumber, int width, int height) {
        try {
            String pdfPath = CacheDirectories.getMergeFile(viewerState.bookId, pageNumber, viewerState.bookCode).getAbsolutePath();
            String tmpPath = CacheDirectories.getBookInfoPath(viewerState.bookId, viewerState.description);
            return new PdfPageRenderer().renderThumbnail(BookshelfDbManager.getInstance().getAccessor(), ViewerDbManager.getInstance().getAccessor(),
                    viewerState.bookId, pageNumber, pdfPath, tmpPath, width, height, 0, 0, width, height, viewerState.description);
        } catch (Exception e) {
            return null;
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }
}
