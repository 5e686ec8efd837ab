package com.bravano.vvportal.shelf.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.imageload.ActivityDataListener;
import com.bravano.vvportal.imageload.ContentOpenListener;
import com.bravano.vvportal.imageload.ItemClickListener;
import com.bravano.vvportal.imageload.PageChangeListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util2.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

// The rows of one store page: each channel's title, then its categories, its series and their books.
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.RowHolder> {
    private static final int ROW_CHANNEL = 0;
    private static final int ROW_SERIES = 1;
    private static final int ROW_BOOK = 2;
    private static final int ROW_EMPTY = 3;
    private static final int ROW_CATEGORY = 4;

    private final int pageId;
    private final LayoutInflater inflater;
    private final SparseIntArray pagePositions;
    private final PageChangeListener pageChangeListener;
    private final ItemClickListener bookListener;
    private final ContentOpenListener seriesListener;
    private final ActivityDataListener channelListener;
    private final RefreshListener retryListener;
    private final List<Object> rows = new ArrayList<>();
    private final List<Channel> rowChannels = new ArrayList<>();
    private boolean loaded;
    private boolean paused;

    public PageAdapter(int pageId, Context context, SparseIntArray pagePositions, PageChangeListener pageChangeListener,
                       ItemClickListener bookListener, ContentOpenListener seriesListener,
                       ActivityDataListener channelListener, RefreshListener retryListener) {
        this.pageId = pageId;
        this.inflater = LayoutInflater.from(context);
        this.pagePositions = pagePositions;
        this.pageChangeListener = pageChangeListener;
        this.bookListener = bookListener;
        this.seriesListener = seriesListener;
        this.channelListener = channelListener;
        this.retryListener = retryListener;
    }

    public void setData(ArrayList<Channel> channels, boolean clearPagerPosition) {
        if (clearPagerPosition && pagePositions != null) {
            pagePositions.clear();
        }
        rows.clear();
        rowChannels.clear();
        for (Channel channel : channels) {
            if (channel.state == Channel.STATE_DELETE || channel.state == Channel.STATE_INVISIBLE) {
                continue;
            }
            addRow(channel, channel);
            if (channel.subgroups != null) {
                for (Section category : channel.subgroups) {
                    addRow(category, channel);
                }
            }
            if (channel.sections == null) {
                continue;
            }
            for (Series series : channel.sections) {
                if (series == null) {
                    continue;
                }
                if (series.bookList != null && !series.bookList.isEmpty()) {
                    if (series.type != 1) {
                        addRow(series, channel);
                    }
                    for (Book2 book : series.bookList) {
                        addRow(book, channel);
                    }
                } else {
                    addRow(series, channel);
                }
            }
        }
        loaded = true;
        notifyDataSetChanged();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(rows.size() - 1, true);
        }
    }

    private void addRow(Object row, Channel channel) {
        rows.add(row);
        rowChannels.add(channel);
    }

    public int getCount() {
        return rows.size();
    }

    public int getPageId() {
        return pageId;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        rows.clear();
        rowChannels.clear();
    }

    @Override
    public int getItemCount() {
        return rows.isEmpty() && loaded ? 1 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.isEmpty()) {
            return ROW_EMPTY;
        }
        Object row = rows.get(position);
        return row instanceof Channel ? ROW_CHANNEL : row instanceof Series ? ROW_SERIES
                : row instanceof Section ? ROW_CATEGORY : ROW_BOOK;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ROW_CHANNEL ? R.layout.holder_store_channel : R.layout.holder_store_item;
        return new RowHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ROW_EMPTY) {
            holder.title.setText(R.string.store_page_empty);
            holder.subtitle.setText(R.string.store_page_retry);
            holder.itemView.setOnClickListener(v -> retryListener.onRefresh());
            return;
        }
        Object row = rows.get(position);
        Channel channel = rowChannels.get(position);
        if (row instanceof Channel) {
            holder.title.setText(channel.title);
            holder.subtitle.setText(channel.background);
            holder.itemView.setOnClickListener(v -> channelListener.onDataLoaded(channel));
        } else if (row instanceof Series) {
            Series series = (Series) row;
            holder.title.setText(series.displayName);
            holder.subtitle.setText(series.bookList == null ? null : String.valueOf(series.bookList.size()));
            holder.itemView.setOnClickListener(v -> seriesListener.onContentOpen(series.type, series.bookIdStr,
                    channel.channelId, series.tag, holder.getAdapterPosition(), series.displayName, channel));
        } else if (row instanceof Section) {
            // a category of the channel (parseCategories keeps its name in contentHash, its book count in pageEnd)
            Section category = (Section) row;
            holder.title.setText(category.contentHash);
            holder.subtitle.setText(String.valueOf(category.pageEnd));
            holder.itemView.setOnClickListener(v -> FragmentNavigator.showMoreBook(
                    ((FragmentActivity) inflater.getContext()).getSupportFragmentManager(), 0, null,
                    category.chapterIndex, category.label, VVPApplication.instance.appInfo.categoryType, null,
                    R.id.fl_book_store_container, bookListener, null, retryListener, channel));
        } else {
            Book2 book = (Book2) row;
            holder.title.setText(book.displayName != null ? book.displayName : book.name);
            holder.subtitle.setText(book.author);
            holder.itemView.setOnClickListener(v -> bookListener.onItemClick(book));
        }
        if (pageChangeListener != null && !paused) {
            pageChangeListener.onPageScrolled(position, channel.channelId);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_store_row_title);
            subtitle = itemView.findViewById(R.id.tv_store_row_subtitle);
        }
    }
}
