/*
 * Reads and writes the channel list stored in one library's encrypted database. loadChannels and
 * saveChannels each get the database from MicroLibManager, open a session keyed by
 * DemoTool.getSearchData, do their work, and release the database in finally, printing and
 * swallowing any exception. Reading selects channel rows by location and app id in channel_order
 * and attaches each row's groups, components, covers and page extension. Saving deletes the rows
 * for that location and writes the list back with covers, layouts, groups and components.
 */
package com.bravano.vvportal.microlib.database;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.microlib.bean.ChannelGroup;
import com.bravano.vvportal.microlib.bean.ComponentInfo;
import com.bravano.vvportal.microlib.dao.ComponentDao;
import com.bravano.vvportal.microlib.dao.GroupDao;
import com.bravano.vvportal.microlib.dao.PageExtendDao;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.ProductInfo;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.model.Series;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class ChannelRepository {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static ChannelRepository instance;

    private ChannelRepository() {}

    public static ChannelRepository getInstance() {
        if(null == instance) {
            synchronized (ChannelRepository.class) {
                if(null == instance) {
                    instance = new ChannelRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Returns true when at least one row of table has field equal to value; a null cursor counts
     * as no match.
     */
    public boolean existsRow(MicroLibSession session, String table, String field, String value) {
        new ArrayList<String>();

        String s = field + " =?";
        String[] a = new String[] {value};

        Cursor cursor = session.query(table, new String[] { field }, s, a, null, null, null);
        boolean hasRow = cursor !=null && cursor.getCount() != 0;

        session.closeCursor(cursor);

        return hasRow;
    }

    /**
     * Returns a channel's cover strings ordered by cover_order, which saveChannelCovers sets to
     * the list index, so the saved order comes back unchanged; a null cursor gives an empty list.
     */
    private ArrayList<String> queryChannelCovers(MicroLibSession session, int channelId) {
        ArrayList<String> channelCovers = new ArrayList<>();

        Cursor cursor = session.query("channel_cover", new String[] { "series_channel_cover" }, "channel_id =?", new String[] { String.valueOf(channelId) }, null, null, "cover_order");
        if(null != cursor) {
            while(cursor.moveToNext()) {
                channelCovers.add(cursor.getString(cursor.getColumnIndex("series_channel_cover")));
            }
        }

        session.closeCursor(cursor);

        return channelCovers;
    }

    private List<Channel> queryChannels(MicroLibSession session, int location, int appId, String searchKey, boolean isSearch) {
        Cursor cursor = session.query("channel", null, "channel_location =? AND channel_app_id =?", new String[]{String.valueOf(location), String.valueOf(appId)}, null, null, "channel_order");

        List<Channel> channels = null;
        if (null != cursor) {
            channels = buildChannels(session, cursor, searchKey, isSearch);
        }

        session.closeCursor(cursor);

        // Never returns null; a null cursor gives an empty list.
        return null == channels ? new ArrayList<>() : channels;
    }

    /**
     * Turns each cursor row into a fully populated Channel and keeps channel order, except that a
     * type-99 channel is moved to the front and retyped to 9901 when searching or 9902 otherwise.
     * The last type-97 channel read is remembered as topChannel.
     */
    private List<Channel> buildChannels(MicroLibSession session, Cursor cursor, String searchKey, boolean isSearch) {
        Channel topChannel = null;
        List<Channel> channels = new ArrayList<>();
        while (cursor.moveToNext()) {
            int channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));
            String name = cursor.getString(cursor.getColumnIndex("channel_name"));
            int type = cursor.getInt(cursor.getColumnIndex("channel_type"));
            int company = cursor.getInt(cursor.getColumnIndex("channel_company"));
            int channelAppId = cursor.getInt(cursor.getColumnIndex("channel_app_id"));
            String appIdentifier = cursor.getString(cursor.getColumnIndex("channel_app_identifier"));
            String companyIdentifier = cursor.getString(cursor.getColumnIndex("channel_company_identifier"));
            int order = cursor.getInt(cursor.getColumnIndex("channel_order"));
            String seriesId = cursor.getString(cursor.getColumnIndex("channel_series_id"));
            int location = cursor.getInt(cursor.getColumnIndex("channel_location"));
            int showType = cursor.getInt(cursor.getColumnIndex("channel_show_type"));
            int showInClient = cursor.getInt(cursor.getColumnIndex("channel_show_in_client"));
            String uniId = cursor.getString(cursor.getColumnIndex("channel_identifier"));
            int pageLineCount = cursor.getInt(cursor.getColumnIndex("channel_page_line_count"));
            int topSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_top_split_phone"));
            int topSplitPad = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad"));
            int topSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad_land"));
            String subName = cursor.getString(cursor.getColumnIndex("channel_second_name"));
            int insideSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_inside_split_phone"));
            int insideSplitPad = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad"));
            int insideSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad_land"));
            int viewCount = cursor.getInt(cursor.getColumnIndex("view_count"));
            int viewCountStatus = cursor.getInt(cursor.getColumnIndex("view_count_status"));
            int showStyle = cursor.getInt(cursor.getColumnIndex("channel_show_style"));
            int inPage = cursor.getInt(cursor.getColumnIndex("in_page"));
            int topSplit = cursor.getInt(cursor.getColumnIndex("top_split"));
            int modelPc = cursor.getInt(cursor.getColumnIndex("model_pc"));
            int modelPhone = cursor.getInt(cursor.getColumnIndex("model_phone"));
            int colorPhone = cursor.getInt(cursor.getColumnIndex("color_phone"));
            String logoPhone = cursor.getString(cursor.getColumnIndex("logo_phone"));
            int picturePosition = cursor.getInt(cursor.getColumnIndex("picture_position"));

            // These lookups run once per row while the cursor is still open; null results are
            // replaced by empty lists just below.
            List<ChannelGroup> channelGroups = GroupDao.getInstance().queryGroupsByChannel(session, channelId);
            List<ComponentInfo> channelComponents = ComponentDao.getInstance().queryComponents(session, channelId);
            ArrayList<String> channelCovers = queryChannelCovers(session, channelId);

            channelGroups = null == channelGroups ? new ArrayList<>() : channelGroups;
            channelComponents = null == channelComponents ? new ArrayList<>() : channelComponents;
            channelCovers = null == channelCovers ? new ArrayList<>() : channelCovers;

            ArrayList<Series> seriesList = new ArrayList<>();
            ArrayList<Section> sectionList = new ArrayList<>();

            ProductInfo pi = PageExtendDao.getInstance().queryByChannelId(channelId, session);

            Channel channel = new Channel(channelId, company, companyIdentifier, appIdentifier, type, name, showType, showInClient, order, seriesId, uniId, pageLineCount, topSplitPhone, topSplitPad, topSplitPadLand, insideSplitPhone, insideSplitPad, insideSplitPadLand, subName, viewCount, viewCountStatus, showStyle, seriesList, sectionList, inPage, topSplit, modelPc, modelPhone, colorPhone, logoPhone, channelGroups, channelComponents, channelAppId, location, channelCovers, pi, picturePosition);
            // Every returned channel carries the search key it was loaded with in description.
            channel.description = searchKey;

            // If several rows have type 99, each is inserted at index 0, so the last one read ends
            // up first.
            if (channel.type == 99) {

                channels.add(0, channel);

                channel.type = isSearch ? 9901 : 9902;
            } else {
                channels.add(channel);

                if(channel.type == 97) {
                    topChannel = channel;
                }
            }
        }

        // In search mode, a list of more than one channel collapses to its first element, whose
        // parent is set to topChannel; that parent stays null when no type-97 row was read.
        // Example: rows of types 97, 99, 5 build [9901, 97, 5] and end as the single 9901 channel
        // with the 97 channel as parent. Single-channel and non-search lists are returned as
        // built.
        if(!channels.isEmpty()) {
            Channel first = channels.get(0);
            if(isSearch &&channels.size() != 1) {
                channels.clear();
                first.parent = topChannel;
                channels.add(first);
            }
        }

        return channels;
    }

    /**
     * Deletes the channel's existing cover rows, then inserts one row per entry with cover_order
     * set to its index, so covers "a","b" get orders 0 and 1. cv is cleared before each row so no
     * earlier values leak in; a null list throws NullPointerException after the delete.
     */
    private void saveChannelCovers(MicroLibSession session, ContentValues cv, int channelId, List<String> channelCovers) {
        session.delete("channel_cover", "channel_id =?", new String[]{String.valueOf(channelId)});

        for (int i = 0; i < channelCovers.size(); ++i) {
            String cover = channelCovers.get(i);

            cv.clear();
            cv.put("channel_id", channelId);
            cv.put("series_channel_cover", cover);
            cv.put("cover_order", i);

            session.insert("channel_cover", "channel_id", cv);
        }
    }

    private void saveLayouts(MicroLibSession session, List<Channel> channels) {
        for(Channel channel : channels) {
            if(null != channel.layout) {
                PageExtendDao.getInstance().save(channel.layout, session);
            }
        }
    }

    /**
     * Deletes every channel row for this location and app id first, so the stored list for that
     * pair is replaced by the given one; an empty list only clears it and skips the other writes.
     * After that, rows, covers, layouts, groups and components are saved in that order.
     */
    private void replaceChannels(MicroLibSession session, List<Channel> channels, int location, int appId) {
        session.delete("channel", "channel_location =? AND channel_app_id =?", new String[]{String.valueOf(location), String.valueOf(appId)});

        if(channels.isEmpty()) return;

        ContentValues cv = new ContentValues();

        insertChannelRows(session, channels, cv);

        saveChannelsWithCovers(session, channels, cv);

        saveLayouts(session, channels);

        GroupDao.getInstance().saveChannelGroups(session, channels);
        ComponentDao.getInstance().saveChannelComponents(session, channels);
    }

    /**
     * setTransactionSuccessful is reached only when every channel's covers are written, so an
     * exception ends the transaction without it and those cover writes are rolled back.
     */
    private void saveChannelsWithCovers(MicroLibSession session, List<Channel> channels, ContentValues cv) {
        session.beginTransaction();

        try {
            for (Channel channel : channels) {
                BookItemFactory.getInstance().fillContentValues(cv, channel);

                // Cover strings are taken from the channel's tags list.
                saveChannelCovers(session, cv, channel.channelId, channel.tags);
            }

            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }

    /**
     * All channel rows go into one transaction, so an exception part way through leaves none of
     * them committed.
     */
    private void insertChannelRows(MicroLibSession session, List<Channel> channels, ContentValues cv) {
        session.beginTransaction();
        try {
            for (Channel channel : channels) {
                BookItemFactory.getInstance().fillContentValues(cv, channel);

                session.insert("channel", "channel_id", cv);
            }

            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }

    /**
     * The app id is the fixed constant below, so only channels saved under that app id are found.
     * Any exception is printed and an empty list returned, and the database is released in every
     * case.
     */
    public List<Channel> loadChannels(int libraryId, String searchKey, int location, boolean isSearch) {
        MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(libraryId);
        MicroLibSession session = database.getDatabase(DemoTool.getSearchData(libraryId, searchKey));

        List<Channel> channels = null;

        try {
            channels = queryChannels(session, location, 1524710833, searchKey, isSearch);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.release();
        }

        return null == channels ? new ArrayList<>() : channels;
    }

    /**
     * Exceptions are printed and not rethrown, so the caller cannot tell a failed save from a
     * successful one; the database is released either way.
     */
    public void saveChannels(int libraryId, String searchKey, List<Channel> channels, int location, int appId) {
        MicroLibDatabase database = MicroLibManager.getInstance().getDatabase(libraryId);
        MicroLibSession session = database.getDatabase(DemoTool.getSearchData(libraryId, searchKey));

        try {
            replaceChannels(session, channels, location, appId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.release();
        }
    }

}
