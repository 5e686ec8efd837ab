/*
 * Stores ComponentInfo records in a "component" table through a MicroLibSession and reads them
 * back by channel. One lazily created instance is shared. saveChannelComponents saves the
 * component lists of all given channels inside one session transaction. For each row,
 * saveComponents asks ChannelRepository whether that component_id already exists and then either
 * updates or inserts. queryComponents turns the rows of one channel back into ComponentInfo
 * objects, highest group_order first.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.bravano.vvportal.microlib.bean.ComponentInfo;
import com.bravano.vvportal.microlib.database.ChannelRepository;
import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.model.Channel;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class ComponentDao {
    /**
     * Marked volatile so that, with the double-checked locking in getInstance, other threads never
     * see a partly constructed instance.
     */
    private static volatile ComponentDao ourInstance;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private ComponentDao() {

    }

    public static ComponentDao getInstance() {
        if (ourInstance == null) {
            synchronized (ComponentDao.class) {
                // Checked again under the lock because two threads can both pass the first null
                // check; without it each would create its own instance.
                if (ourInstance == null)
                    ourInstance = new ComponentDao();
            }
        }
        return ourInstance;
    }

    /**
     * Clearing first matters because saveComponents reuses one ContentValues for every row. The
     * keys written here must match the column names that queryComponents reads back.
     */
    private void fillComponentValues(ContentValues cv, ComponentInfo componentInfo) {
        cv.clear();
        cv.put("component_id",componentInfo.componentId);
        cv.put("component_identify",componentInfo.componentIdentify);
        cv.put("component_name",componentInfo.componentName);
        cv.put("component_comment", componentInfo.componentComment);
        cv.put("component_place_holder", componentInfo.componentPlaceHolder);
        cv.put("component_type",componentInfo.componentType);
        cv.put("search_type", componentInfo.searchType);
        cv.put("search_scope", componentInfo.searchScope);
        cv.put("search_config", componentInfo.searchConfig);
        cv.put("create_time",componentInfo.createTime);
        cv.put("update_time",componentInfo.updateTime);
        cv.put("library_id",componentInfo.libraryId);
        cv.put("company_id",componentInfo.companyId);
        cv.put("channel_id",componentInfo.channelId);
        cv.put("group_id",componentInfo.groupId);
        cv.put("group_order",componentInfo.groupOrder);
        cv.put("channel_cover_url", componentInfo.channelCoverUrl);
        cv.put("adv_name_str", componentInfo.advNameStr);
        cv.put("adv_desc_str", componentInfo.advDescStr);
        cv.put("adv_content_str", componentInfo.advContentStr);
        cv.put("adv_tag_str", componentInfo.advTagStr);
    }

    /**
     * An empty list writes nothing. Each component is an upsert keyed on component_id, so if the
     * same id appears twice in the list, the first occurrence is inserted and the second updates
     * it.
     */
    private void saveComponents(MicroLibSession session, List<ComponentInfo> componentInfos) {
        if (!componentInfos.isEmpty()) {
            ContentValues cv = new ContentValues();
            int size = componentInfos.size();
            for (int i = 0; i < size; i++) {
                ComponentInfo componentInfo = componentInfos.get(i);
                fillComponentValues(cv, componentInfo);
                // Each component costs one existence query before its write, so N components mean
                // N lookups plus N writes.
                if (ChannelRepository.getInstance().existsRow(session,"component",
                        "component_id",String.valueOf(componentInfo.componentId))) {
                    session.update("component",cv,"component_id =?",
                            new String[]{String.valueOf(componentInfo.componentId)});
                } else {
                    session.insert("component","component_id",cv);
                }
            }
        }
    }



    /**
     * Returns an empty list when the cursor is null or the channel has no rows. Each result gets
     * the channelId parameter rather than its stored column, which matches because the query
     * filters on it.
     */
    public List<ComponentInfo> queryComponents(MicroLibSession session,int channelId) {
        List<ComponentInfo> list = new ArrayList<>();
        // "channel_id =?"
        Cursor cursor = session.query("component",null,
                "channel_id =?",new String[]{String.valueOf(channelId)},null,
                null,"group_order DESC ");
        // The cursor is only closed inside this branch, after the loop has read every row.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int componentId = cursor.getInt(cursor.getColumnIndex("component_id"));
                int componentType = cursor.getInt(cursor.getColumnIndex("component_type"));
                int searchType = cursor.getInt(cursor.getColumnIndex("search_type"));
                String componentIdentify = cursor.getString(cursor.getColumnIndex("component_identify"));
                String componentName = cursor.getString(cursor.getColumnIndex("component_name"));
                String componentComment = cursor.getString(cursor.getColumnIndex("component_comment"));
                String componentPlaceHolder = cursor.getString(cursor.getColumnIndex("component_place_holder"));
                String searchScope = cursor.getString(cursor.getColumnIndex("search_scope"));
                String searchConfig = cursor.getString(cursor.getColumnIndex("search_config"));
                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int libraryId = cursor.getInt(cursor.getColumnIndex("library_id"));
                int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
                int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                int groupOrder = cursor.getInt(cursor.getColumnIndex("group_order"));

                String advName = cursor.getString(cursor.getColumnIndex("adv_name_str"));
                String advContent = cursor.getString(cursor.getColumnIndex("adv_content_str"));
                String advDesc = cursor.getString(cursor.getColumnIndex("adv_desc_str"));
                String advTag = cursor.getString(cursor.getColumnIndex("adv_tag_str"));

                String channelCoverUrl = cursor.getString(cursor.getColumnIndex("channel_cover_url"));

                // The arguments pass advDesc before advContent, the reverse of the order they were
                // read above, so this order must follow the ComponentInfo constructor and not the
                // read order.
                list.add(new ComponentInfo(componentId,componentIdentify,componentName,
                        componentComment,componentPlaceHolder,componentType,searchType,searchScope,
                        searchConfig,createTime,updateTime,libraryId,companyId,channelId,groupId,
                        groupOrder,channelCoverUrl, advName, advDesc, advContent, advTag));
            }
            session.closeCursor(cursor);
        }
        return list;
    }

    /**
     * A channel whose componentList is null makes saveComponents throw on isEmpty.
     */
    public void saveChannelComponents(MicroLibSession session,List<Channel> channelList) {
        try {
            session.beginTransaction();

            for (Channel channel : channelList) {
                saveComponents(session, channel.componentList);
            }

            // The transaction is marked successful only after every channel has been saved, so an
            // exception from any channel skips this mark.
            session.setTransactionSuccessful();
        } finally {
            // Runs on both the success and the exception path, so the session's transaction is
            // always ended.
            session.endTransaction();
        }
    }


}
