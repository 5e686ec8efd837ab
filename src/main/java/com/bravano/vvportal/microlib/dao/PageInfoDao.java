/*
 * Caches the full list of library pages in micro_lib_page_info for one company and library.
 * getPages and savePages each get the database from MicroLibManager, choose the session with
 * DemoTool.getSearchData and release it in finally. The private helpers do the actual work on that
 * session. A save replaces the whole table, so after it the stored rows are exactly the list that
 * was saved.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.microlib.bean.PageInfo;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class PageInfoDao {
    private static volatile PageInfoDao instance;

    private PageInfoDao() {
    }

    public static PageInfoDao getInstance() {
        if (instance == null) {
            synchronized (PageInfoDao.class) {
                if (instance == null) {
                    instance = new PageInfoDao();
                }
            }
        }
        return instance;
    }

    private List<PageInfo> queryAll(MicroLibSession session) {
        List<PageInfo> pageInfoList = new ArrayList<>();

        // Sorted by page_order in SQL, so the returned list needs no further sorting.
        Cursor c = session.query("micro_lib_page_info", null, null, null, null, null, "page_order");

        // A null cursor gives an empty list, not null.
        if (c != null) {
            while (c.moveToNext()) {
                String pageName = c.getString(c.getColumnIndex("page_name"));
                String pageNameEn = c.getString(c.getColumnIndex("page_name_en"));
                int pageId = c.getInt(c.getColumnIndex("page_id"));
                int pageOrder = c.getInt(c.getColumnIndex("page_order"));
                int pageDisplay = c.getInt(c.getColumnIndex("page_display"));
                int pageType = c.getInt(c.getColumnIndex("page_type"));
                int companyId = c.getInt(c.getColumnIndex("company_id"));
                int libraryId = c.getInt(c.getColumnIndex("library_id"));

                pageInfoList.add(new PageInfo(pageId, pageName, pageNameEn, pageOrder, pageDisplay, pageType, companyId, libraryId));
            }
        }

        session.closeCursor(c);
        return pageInfoList;
    }

    private void fillValues(PageInfo p, ContentValues values) {
        // Cleared first because saveAll reuses one ContentValues for every row. All eight columns
        // are then put again, so no value carries over from the previous page.
        values.clear();

        values.put("page_id", p.pageId);
        values.put("page_name", p.pageName);
        values.put("page_name_en", p.pageNameEn);
        values.put("page_order", p.pageOrder);
        values.put("page_display", p.pageDisplay);
        values.put("page_type", p.pageType);
        values.put("company_id", p.companyId);
        values.put("library_id", p.libraryId);
    }

    private void saveAll(MicroLibSession session, List<PageInfo> pageInfoList) {
        // The 1=1 clause matches every row, so pages missing from the new list disappear. Saving
        // two pages over a table of five leaves two rows, and an empty list clears the table.
        session.delete("micro_lib_page_info", "1=1", (String[]) null);

        ContentValues values = new ContentValues();

        for (PageInfo p : pageInfoList) {
            fillValues(p, values);
            session.insert("micro_lib_page_info", "page_id", values);
        }
    }

    public List<PageInfo> getPages(int companyId, String libraryDesc) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        MicroLibSession session = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));
        try {
            // The list is built before finally runs release, so the query completes while the
            // database is still held.
            return queryAll(session);
        } finally {
            microLibDatabase.release();
        }
    }

    public void savePages(int companyId, String libraryDesc, List<PageInfo> pageInfoList) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        MicroLibSession session = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));
        try {
            // Delete and inserts run on the same session before release; if an insert throws,
            // release still runs.
            saveAll(session, pageInfoList);
        } finally {
            microLibDatabase.release();
        }
    }
}
