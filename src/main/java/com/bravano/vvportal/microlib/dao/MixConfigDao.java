/*
 * Stores up to three view-style configs per item in micro_lib_item_mix_config, keyed by item_id
 * and library_id. loadMixConfigs sorts the stored rows into the item's styleOne, styleTwo and
 * styleThree slots by mix_type. replaceMixConfigs deletes the item's rows and writes back each
 * non-null slot. Both run on a session supplied by the caller, as ItemRepository does.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.bean.ViewStyle;
import com.bravano.vvportal.microlib.database.MicroLibSession;

import net.sqlcipher.Cursor;

public class MixConfigDao {
    private static volatile MixConfigDao instance;

    private MixConfigDao() {
    }

    public static MixConfigDao getInstance() {
        if (instance == null) {
            synchronized (MixConfigDao.class) {
                if (instance == null) {
                    instance = new MixConfigDao();
                }
            }
        }
        return instance;
    }

    /**
     * A null slot writes nothing, so an absent style is stored as no row at all.
     */
    private void saveMixConfig(MicroLibSession session, ViewStyle style, MicroLibDetail detail) {
        if (style != null) {
            ContentValues cv = new ContentValues();
            cv.put("item_id", detail.itemId);
            cv.put("library_id", detail.libraryId);
            cv.put("mix_type", style.flags);
            cv.put("config_value_type", style.type);
            cv.put("config_value_style", style.enabled);
            session.insert("micro_lib_item_mix_config",
                    "library_id", cv
            );
        }
    }

    public void loadMixConfigs(MicroLibSession session, MicroLibDetail detail) {
        Cursor cursor = session.query("micro_lib_item_mix_config", null,
                "item_id =? AND library_id =?",
                new String[]{String.valueOf(detail.itemId), String.valueOf(detail.libraryId)},
                null, null, null
        );
        // Each slot starts null and stays null when no row matches its type. If two rows share a
        // type, the later one read wins, and rows that match none of the three checks are ignored.
        // The slots are assigned even when the cursor is null, which clears any styles the detail
        // held before.
        ViewStyle viewStyleOne = null,
                viewStyleTwo = null,
                viewStyleThree = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int configStyle = cursor.getInt(cursor.getColumnIndex("config_value_style"));
                int configType = cursor.getInt(cursor.getColumnIndex("config_value_type"));
                int mixType = cursor.getInt(cursor.getColumnIndex("mix_type"));
                ViewStyle style = new ViewStyle(configType, configStyle, mixType);
                if (ViewStyle.isTypeOne(mixType)) {
                    viewStyleOne = style;
                } else if (ViewStyle.isTypeTwo(mixType)) {
                    viewStyleTwo = style;
                } else if (ViewStyle.isTypeThree(mixType)) {
                    viewStyleThree = style;
                }
            }
        }
        session.closeCursor(cursor);
        detail.styleOne = viewStyleOne;
        detail.styleTwo = viewStyleTwo;
        detail.styleThree = viewStyleThree;
    }

    /**
     * Deletes first and then inserts, with no transaction of its own. Slots are written in the
     * order three, one, two.
     */
    public void replaceMixConfigs(MicroLibSession session, MicroLibDetail detail) {
        session.delete("micro_lib_item_mix_config",
                "item_id =? AND library_id =?",
                new String[]{String.valueOf(detail.itemId), String.valueOf(detail.libraryId)}
        );
        saveMixConfig(session, detail.styleThree, detail);
        saveMixConfig(session, detail.styleOne, detail);
        saveMixConfig(session, detail.styleTwo, detail);
    }
}
