/*
 * Runs keyword searches over the t_content table of a given ContentSession. Each matching row
 * becomes a ChapterInfo holding the page number, the whole row content, the keyword and the parsed
 * row ranges. One shared instance is created lazily with double-checked locking. It keeps no
 * search state, so concurrent calls share only the session they pass in.
 */
package com.bravano.vvportal.pdfsearch.db;

import com.bravano.vvportal.pdfsearch.ChapterInfo;
import com.bravano.vvportal.pdfsearch.PageSearchUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class ContentSearcher {

    /**
     * volatile makes the unsynchronized first check see a fully constructed instance once another
     * thread has published it.
     */
    private volatile static ContentSearcher instance;
    private ContentSearcher () {}
    public static ContentSearcher getInstance () {
        if (instance == null) {                 //这里判空是为了避免每次都同步，提高性能
            synchronized  (ContentSearcher.class) {  //同步，如果不存在，通过同步的方式创建单例对象
                if (instance == null) {
                    instance = new ContentSearcher();
                }
            }
        }
        return instance;
    }

    public List<ChapterInfo> searchPages(ContentSession session, String kw, int lastPageIndex) {
        List<ChapterInfo> result = new ArrayList<>();
        // Matches rows with pageno up to and including lastPageIndex whose content contains kw
        // anywhere. For example, lastPageIndex 5 and kw "tax" bind '5' and '%tax%'. A % or _
        // inside kw is not escaped and acts as a LIKE wildcard.
        String sql = "SELECT pageno,rowRange,content FROM t_content WHERE pageno <=? AND content LIKE ?";
        Cursor c = session.rawQuery(sql, new String[]{String.valueOf(lastPageIndex), "%" + kw + "%"});
        if (c != null) {
            while (c.moveToNext()) {
                int pageIdx = c.getInt(c.getColumnIndex("pageno"));
                String text = c.getString(c.getColumnIndex("content"));
                String rowRange = c.getString(c.getColumnIndex("rowRange"));
                ChapterInfo chapterInfo = new ChapterInfo();
                chapterInfo.index = pageIdx;
                // title receives the full page content, and summary receives the search keyword
                // itself rather than a snippet.
                chapterInfo.title = text;
                chapterInfo.summary = kw;
                chapterInfo.ranges = PageSearchUtil.parseRowRanges(rowRange);
                result.add(chapterInfo);
            }
        }
        // The cursor is closed after the loop and is passed here even when rawQuery returned null.
        session.closeCursor(c);
        return result;
    }
}
