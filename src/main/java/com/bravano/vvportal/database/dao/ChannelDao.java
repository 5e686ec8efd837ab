package com.bravano.vvportal.database.dao;

import android.content.ContentValues;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.model.Series;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao {
    private static final ChannelDao INSTANCE = new ChannelDao();

    private ChannelDao() {
    }

    public static ChannelDao getInstance() {
        return INSTANCE;
    }

    public void saveItems(BookshelfAccessor accessor, ArrayList<ItemWrapper> items, int memberId) {
        BookItemFactory.getInstance().saveItems(accessor, items, memberId);
    }

    public void saveBooks(BookshelfAccessor accessor, ViewerAccessor viewer, List<Book2> books) {
        for (Book2 book : books) {
            BookItemFactory.getInstance().saveBookItem(accessor, viewer, book);
        }
    }

    public void saveChannels(BookshelfAccessor accessor, ViewerAccessor viewer, List<Channel> channels, int location, int appId) {
        ContentValues cv = new ContentValues();
        accessor.beginTransaction();
        try {
            accessor.delete("channel", "channel_location =? AND channel_app_id =?",
                    new String[]{String.valueOf(location), String.valueOf(appId)});
            for (Channel channel : channels) {
                BookItemFactory.getInstance().fillContentValues(cv, channel);
                accessor.insert("channel", "channel_id", cv);
                if (channel.sections != null) {
                    for (Series series : channel.sections) {
                        BookItemFactory.getInstance().saveSeriesItem(accessor, series, true);
                    }
                }
                accessor.delete("category_new", "category_channel_id =?", new String[]{String.valueOf(channel.channelId)});
                if (channel.subgroups != null) {
                    for (Section section : channel.subgroups) {
                        BookItemFactory.getInstance().saveSection(accessor, section, channel.channelId);
                    }
                }
            }
            accessor.setTransactionSuccessful();
        } finally {
            accessor.endTransaction();
        }
    }
}
