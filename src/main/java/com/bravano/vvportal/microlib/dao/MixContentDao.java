/*
 * Stores each item's three text blocks as one row per line in micro_lib_item_mix_content, with
 * mix_type holding the block's line count of 1, 2 or 3. loadMixContents runs one query per block
 * and always sets all three blocks on the detail. replaceMixContents deletes the item's lines and
 * reinserts the non-empty blocks.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.bean.TextBlock;
import com.bravano.vvportal.microlib.database.MicroLibSession;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class MixContentDao {
    private static volatile MixContentDao instance;

    private MixContentDao() {
    }


    /**
     * lineCount doubles as the mix_type filter, so block 2 reads the rows with mix_type 2. A block
     * with no rows still comes back as a TextBlock with an empty list, never null.
     */
    private TextBlock queryMixContents(MicroLibSession session, MicroLibDetail detail, int lineCount) {
        String[] params = {
                String.valueOf(detail.itemId),
                String.valueOf(detail.libraryId),
                String.valueOf(lineCount),
        };
        List<String> lines = new ArrayList<>();
        Cursor cursor = session.query("micro_lib_item_mix_content", null,
                "item_id =? AND library_id =? AND mix_type =?", params,
                null, null, null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String line = cursor.getString(cursor.getColumnIndex("mix_content"));
                lines.add(line);
            }
        }
        session.closeCursor(cursor);
        return new TextBlock(lineCount, lines);
    }

    public static MixContentDao getInstance() {
        if (instance == null) {
            synchronized (MixContentDao.class) {
                if (instance == null) {
                    instance = new MixContentDao();
                }
            }
        }
        return instance;
    }

    /**
     * Null blocks, null line lists and empty lists write nothing. mix_type comes from
     * block.lineCount rather than from the slot the block sat in, so a contentsOne block with
     * lineCount 3 would load back as contentsThree.
     */
    private void saveMixContents(MicroLibSession session, MicroLibDetail detail, TextBlock block) {
        if (block != null && block.lines != null && !block.lines.isEmpty()) {
            ContentValues cv = new ContentValues();
            for (String line : block.lines) {
                cv.clear();
                cv.put("item_id", detail.itemId);
                cv.put("library_id", detail.libraryId);
                cv.put("mix_type", block.lineCount);
                cv.put("mix_content", line);
                session.insert("micro_lib_item_mix_content", null, cv);
            }
        }
    }

    public void loadMixContents(MicroLibSession session, MicroLibDetail detail) {
        detail.contentsOne = queryMixContents(session, detail, 1);
        detail.contentsTwo = queryMixContents(session, detail, 2);
        detail.contentsThree = queryMixContents(session, detail, 3);
    }

    /**
     * The delete comes first so the reinserted lines fully replace the stored ones. The three
     * blocks are then inserted in one transaction, which the finally block always ends.
     */
    public void replaceMixContents(MicroLibSession session, MicroLibDetail detail) {
        session.delete("micro_lib_item_mix_content",
                "item_id =? AND library_id =?",
                new String[]{String.valueOf(detail.itemId), String.valueOf(detail.libraryId)}
        );
        session.beginTransaction();
        try {
            saveMixContents(session, detail, detail.contentsOne);
            saveMixContents(session, detail, detail.contentsTwo);
            saveMixContents(session, detail, detail.contentsThree);
            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }
}
