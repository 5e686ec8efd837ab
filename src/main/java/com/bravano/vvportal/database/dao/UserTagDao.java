/*
 * Keeps a list of user tags in send_user_tag. deleteAll clears it, and insert adds one row per
 * call with no duplicate check, so inserting the same tag twice stores it twice. getAll reads
 * every row back as UserTag objects.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.tag.UserTag;
import com.bravano.vvportal.database.connection.BookshelfAccessor;

import java.util.ArrayList;
import java.util.List;

public class UserTagDao {
    private volatile static UserTagDao instance;

    private UserTagDao() {
    }

    public static UserTagDao getInstance() {
        if (null == instance) {
            synchronized (UserTagDao.class) {
                if (null == instance) {
                    instance = new UserTagDao();
                }
            }
        }

        return instance;
    }

    /**
     * The clause "1=1" matches every row, emptying the table.
     */
    public void deleteAll(BookshelfAccessor accessor) {
        String WHERE_CLAUSE = "1=1";
        accessor.delete("send_user_tag", WHERE_CLAUSE, null);
    }

    public void insert(BookshelfAccessor accessor, UserTag tag){
        ContentValues cv = new ContentValues();
        cv.put("sut_user_id", tag.userId);
        cv.put("sut_service_id", tag.serviceId);
        cv.put("sut_service_type", tag.serviceType);

        accessor.insert("send_user_tag", null, cv);
    }

    /**
     * Returns an empty list, never null, when the table is empty or the cursor is null. A null
     * projection fetches all columns.
     */
    public List<UserTag> getAll(BookshelfAccessor accessor){
        List<UserTag> tag = new ArrayList<>();

        Cursor c = accessor.query("send_user_tag", null,
                null, null, null, null, null);

        if (null != c) {
            while (c.moveToNext()) {
                tag.add(new UserTag(
                        c.getInt(c.getColumnIndex("sut_user_id"))
                        , c.getInt(c.getColumnIndex("sut_service_id"))
                        , c.getInt(c.getColumnIndex("sut_service_type"))));
            }
        }
        accessor.closeCursor(c);

        return tag;
    }
}
