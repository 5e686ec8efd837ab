/*
 * Reads and writes the book catalogue: kinds in micro_lib_kind and a tree of categories per kind
 * in micro_lib_category. getKinds opens the library's session, reads every kind in kind_order and,
 * for each, loads its category tree recursively from parent_id 0 downward. It then adds a
 * synthetic "其他" first child under each top-level category. saveKinds replaces both tables in one
 * transaction, inserting each kind and then walking its category tree depth-first with one reused
 * ContentValues.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.microlib.bean.BookKind;
import com.bravano.vvportal.microlib.bean.MicroLibNode;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;
import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.util2.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public class CategoryDao {
    /**
     * volatile is needed for the double-checked locking in getInstance; without it another thread
     * could see the reference before construction has finished.
     */
    private static volatile CategoryDao instance;

    private CategoryDao() {
    }

    public static CategoryDao getInstance() {
        if (instance == null) {
            synchronized (CategoryDao.class) {
                if (instance == null) {
                    instance = new CategoryDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the children of parentId for one kind, ordered by cate_order. A row whose has_child
     * equals MicroLibNode.defaultKind triggers a recursive query with its own cate_id as the
     * parent, so the subtree loads depth-first. Rows with any other has_child value get an empty
     * child list. Example: the root call (kind 5, parent 0) meets category 12 with has_child set,
     * so it queries (5, 12) in full before reading the next root row.
     */
    private List<MicroLibNode> queryCategories(MicroLibSession session, int kindId,
                                               int parentId) {
        List<MicroLibNode> nodes = new ArrayList<>();
        Cursor cursor = session.query("micro_lib_category", null,
                "kind_id =? AND parent_id =?",
                new String[]{String.valueOf(kindId), String.valueOf(parentId)},
                null, null, "cate_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("cate_id"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                long updTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int order = cursor.getInt(cursor.getColumnIndex("cate_order"));
                int kind = cursor.getInt(cursor.getColumnIndex("has_child"));
                List<MicroLibNode> defChildren = new ArrayList<>();
                if (kind == MicroLibNode.defaultKind) {
                    defChildren = queryCategories(session, kindId, id);
                }
                MicroLibNode node = new MicroLibNode(id, parentId, kindId, code, name,
                        updTime, defChildren, order, kind);
                nodes.add(node);
            }
        }
        // Closed only after the loop, so each nested recursive query opens and closes its own
        // cursor while this one stays open.
        session.closeCursor(cursor);
        return nodes;
    }

    /**
     * Clears the shared ContentValues first, so no column from the previous kind or node is
     * carried into this row.
     */
    private void fillCategoryValues(ContentValues cv, MicroLibNode node) {
        cv.clear();
        cv.put("cate_id", node.parentId);
        cv.put("parent_id", node.sortOrder);
        cv.put("kind_id", node.level);
        cv.put("code", node.title);
        cv.put("name", node.url);
        cv.put("update_time", node.timestamp);
        cv.put("cate_order", node.count);
        cv.put("has_child", node.kind);
    }

    private void fillKindValues(ContentValues cv, BookKind kind) {
        cv.clear();
        cv.put("kind_id", kind.kindId);
        cv.put("kind_code", kind.kindCode);
        cv.put("kind_name", kind.kindName);
        cv.put("update_time", kind.updateTime);
        cv.put("kind_order", kind.kindOrder);
    }

    /**
     * Inserts each node and, when isDefaultKind() holds, recurses into its children right after
     * it, so a parent is always written before its descendants. The same ContentValues is refilled
     * for every row, which is why the fill methods clear it.
     */
    private void saveCategories(MicroLibSession session, ContentValues cv, List<MicroLibNode> nodes) {
        if (BitmapUtil.isNotEmpty(nodes)) {
            for (MicroLibNode node : nodes) {
                fillCategoryValues(cv, node);
                session.insert("micro_lib_category", "cate_id", cv);
                if (node.isDefaultKind()) {
                    saveCategories(session, cv, node.children);
                }
            }
        }
    }

    public ArrayList<BookKind> getKinds(int libraryId, String identify) {
        MicroLibDatabase db = MicroLibManager.getInstance().getDatabase(libraryId);
        MicroLibSession session = db.getDatabase(DemoTool.getSearchData(libraryId, identify));
        ArrayList<BookKind> kinds = new ArrayList<>();
        Cursor cursor = session.query("micro_lib_kind", null, null, null,
                null, null, "kind_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("kind_id"));
                String name = cursor.getString(cursor.getColumnIndex("kind_name"));
                String code = cursor.getString(cursor.getColumnIndex("kind_code"));
                long updTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int kindOrder = cursor.getInt(cursor.getColumnIndex("kind_order"));
                // Top-level categories are the rows with parent_id 0.
                List<MicroLibNode> nodes = queryCategories(session, id, 0);
                BookKind kind = new BookKind(id, code, name, updTime, nodes, kindOrder);
                kinds.add(kind);
            }
        }
        session.closeCursor(cursor);
        // This pass runs after the cursor is closed and works only on the in-memory lists.
        for (BookKind kind : kinds) {
            List<MicroLibNode> nodes = kind.categories;
            if (nodes != null) {
                for (MicroLibNode node : nodes) {
                    if (node.children == null) {
                        node.children = new ArrayList<>();
                    }
                    // Each top-level node gets a synthetic first child with id -1, the node's
                    // parentId, the name "其他", no children and zeros elsewhere. Example: a root
                    // node with children [A, B] ends up with [其他, A, B].
                    node.children.add(0, new MicroLibNode(-1, node.parentId, kind.kindId,
                            "", "其他", 0, null, 0, 0
                    ));
                }
            } else {
                // A kind whose categories list is null gets an empty list, so callers can iterate
                // without a null check.
                kind.categories = new ArrayList<>();
            }
        }
        return kinds;
    }

    /**
     * When the list has entries, both tables are emptied and refilled inside one transaction, so
     * the catalogue is replaced as a whole. If isNotEmpty rejects the list, nothing is deleted.
     */
    public void saveKinds(int libraryId, String identify, List<BookKind> kinds) {
        if (BitmapUtil.isNotEmpty(kinds)) {
            MicroLibDatabase db = MicroLibManager.getInstance().getDatabase(libraryId);
            MicroLibSession session = db.getDatabase(DemoTool.getSearchData(libraryId, identify));
            ContentValues cv = new ContentValues();
            try {
                session.beginTransaction();
                session.delete("micro_lib_kind", "1=1", (String[]) null);
                session.delete("micro_lib_category", "1=1", (String[]) null);
                for (BookKind kind : kinds) {
                    fillKindValues(cv, kind);
                    session.insert("micro_lib_kind", "kind_id", cv);
                    saveCategories(session, cv, kind.categories);
                }
                session.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; an
                // exception thrown earlier rolls back the deletes and the inserts together.
                session.endTransaction();
            }
        }
    }
}
