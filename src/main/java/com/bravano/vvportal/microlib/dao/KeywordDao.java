/*
 * Keeps search keywords in micro_lib_keyword for each library and member. getKeywords reads at
 * most 30 rows for one library and member, then trims the logged-in member's rows down to the 30
 * newest words. saveKeywords upserts each keyword by library, word and member. Both open the
 * library session and release it in a finally block, printing and swallowing any exception.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.session.CipherAccessor;
import com.bravano.vvportal.microlib.bean.Keyword;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.model.Member;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class KeywordDao {
    private static volatile KeywordDao instance;

    private KeywordDao() {
    }

    /**
     * Clears the reused ContentValues first and returns it for chaining. The same values serve
     * both the update attempt and the fallback insert, keyword_id included.
     */
    private ContentValues fillKeywordValues(ContentValues cv, Keyword keyword) {
        cv.clear();
        cv.put("keyword_id", keyword.keywordId);
        cv.put("word", keyword.word);
        cv.put("member_id", keyword.memberId);
        cv.put("search_count", keyword.searchCount);
        cv.put("upd_time", keyword.updTime);
        cv.put("library_id", keyword.libraryId);
        cv.put("company_id", keyword.companyId);
        cv.put("hot_index", keyword.hotIndex);
        return cv;
    }

    public static KeywordDao getInstance() {
        if (instance == null) {
            synchronized (KeywordDao.class) {
                if (instance == null) {
                    instance = new KeywordDao();
                }
            }
        }
        return instance;
    }

    /**
     * memberId -1 selects the rows stored with member_id -1 and sorts them by hot_index, highest
     * first. Any other id sorts that member's rows by upd_time, newest first. Either way at most
     * 30 rows are returned. Each Keyword takes memberId from the argument, which the WHERE clause
     * makes equal to the column.
     */
    private List<Keyword> queryKeywords(MicroLibSession session, int libraryId, int memberId) {
        List<Keyword> keywords = new ArrayList<>();
        String sortOrder = memberId == -1 ? "hot_index DESC " : "upd_time DESC ";
        Cursor cursor = session.queryWithLimit("micro_lib_keyword", null,
                "library_id =? AND member_id =?",
                new String[]{String.valueOf(libraryId), String.valueOf(memberId)},
                null, null, sortOrder, String.valueOf(30)
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("keyword_id"));
                String word = cursor.getString(cursor.getColumnIndex("word"));
                int libId = cursor.getInt(cursor.getColumnIndex("library_id"));
                int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
                int count = cursor.getInt(cursor.getColumnIndex("search_count"));
                long time = cursor.getLong(cursor.getColumnIndex("upd_time"));
                int hotIndex = cursor.getInt(cursor.getColumnIndex("hot_index"));
                Keyword keyword = new Keyword(id, word, count, time, libId, companyId, memberId, hotIndex);
                keywords.add(keyword);
            }
        }
        session.closeCursor(cursor);
        // Trimming runs on every read, after the cursor closes. It uses the logged-in member from
        // VVPApplication rather than memberId, so it prunes that member's rows even when the -1
        // list is being read.
        trimKeywords(session);
        return keywords;
    }

    public List<Keyword> getKeywords(int libraryId, String identify, int memberId) {
        MicroLibDatabase db = MicroLibManager.getInstance().getDatabase(libraryId);
        MicroLibSession session = db.getDatabase(DemoTool.getSearchData(libraryId, identify));
        List<Keyword> keywords = null;
        try {
            keywords = queryKeywords(session, libraryId, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.release();
        }
        return keywords == null ? new ArrayList<>() : keywords;
    }

    // Keeps only the 30 most recently updated keywords of the current member.
    public void trimKeywords(MicroLibSession session) {
        // With no member logged in, nothing is deleted. The subquery selects words, not ids,
        // across every library, so the 30 are counted over all of that member's libraries. Any row
        // whose word is among them survives.
        Member member = VVPApplication.instance.member;
        if (member != null) {
            String param = String.valueOf(member.id);
            session.execSQL("DELETE FROM micro_lib_keyword WHERE member_id =? " +
                            " AND word not in ( SELECT word FROM micro_lib_keyword " +
                            "WHERE member_id =? " +
                            " ORDER BY upd_time DESC " +
                            "LIMIT 30)",
                    new String[]{param, param}
            );
        }
    }

    /**
     * synchronized on the shared instance so two saves cannot interleave their update-then-insert
     * steps for the same word. A null list fails inside the try and is only printed.
     */
    public synchronized void saveKeywords(List<Keyword> keywords, int libraryId, String identify) {
        MicroLibDatabase db = MicroLibManager.getInstance().getDatabase(libraryId);
        CipherAccessor session = db.getDatabase(DemoTool.getSearchData(libraryId, identify));
        try {
            if (!keywords.isEmpty()) {
                ContentValues cv = new ContentValues();
                int size = keywords.size();
                // Reused for each keyword: slot 0 stays the library id, while slots 1 and 2 are
                // overwritten with the word and member id.
                String[] args = {String.valueOf(libraryId), "", ""};
                for (int i = 0; i < size; i++) {
                    Keyword keyword = keywords.get(i);
                    fillKeywordValues(cv, keyword);
                    args[1] = keyword.word;
                    args[2] = String.valueOf(keyword.memberId);
                    int result = session.update("micro_lib_keyword", cv,
                            "library_id =? AND word =? AND member_id =?", args
                    );

                    // Insert when no existing row was updated.
                    if (result != 1) {
                        // Any count other than 1 leads here, so if two rows already matched, a
                        // third is added.
                        session.insert("micro_lib_keyword", "keyword_id", cv);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.release();
        }
    }
}
