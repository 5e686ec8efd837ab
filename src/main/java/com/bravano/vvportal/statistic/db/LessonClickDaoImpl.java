package com.bravano.vvportal.statistic.db;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.s;
import androidx.room.v;
import androidx.room.w;
import androidx.room.b.a_2;

import b.s.a.f_2;

import java.util.ArrayList;
import java.util.List;

public final class LessonClickDaoImpl implements LessonClickDao {
    private final s database;

    private final b_2<LessonClickRecord> insertAdapter;

    private final w deleteQuery;

    public LessonClickDaoImpl(s database) {
        this.database = database;
        this.insertAdapter = new LessonClickInsertAdapter(this, database);
        this.deleteQuery = new LessonClickDeleteQuery(this, database);
    }

    @Override
    public void deleteAll() {
        this.database.b();
        f_2 stmt = this.deleteQuery.a();
        this.database.c();
        try {
            stmt.w();
            this.database.k();
        } finally {
            this.database.e();
            this.deleteQuery.a(stmt);
        }
    }

    @Override
    public void insert(LessonClickRecord lessonClickRecord) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.a(lessonClickRecord);
            this.database.k();
        } finally {
            this.database.e();
        }
    }

    @Override
    public List<LessonClickRecord> getAll() {
        v _statement = v.a("SELECT * FROM lesson_click", 0);
        this.database.b();
        Cursor _cursor = androidx.room.b.b_2.a(this.database, _statement, false);
        try {
            int _cursorIndexOfId = a_2.a(_cursor, "_id");
            int _cursorIndexOfOpenAppId = a_2.a(_cursor, "openAppId");
            int _cursorIndexOfUserId = a_2.a(_cursor, "userId");
            int _cursorIndexOfUserType = a_2.a(_cursor, "userType");
            int _cursorIndexOfOldVerName = a_2.a(_cursor, "oldVerName");
            int _cursorIndexOfActTime = a_2.a(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = a_2.a(_cursor, "targetCompanyId");
            int _cursorIndexOfTargetType = a_2.a(_cursor, "targetType");
            int _cursorIndexOfTargetId = a_2.a(_cursor, "targetId");
            int _cursorIndexOfContentType = a_2.a(_cursor, "contentType");
            int _cursorIndexOfContentId = a_2.a(_cursor, "contentId");
            int _cursorIndexOfSubContentType = a_2.a(_cursor, "subContentType");
            int _cursorIndexOfSubContentId = a_2.a(_cursor, "subContentId");
            int _cursorIndexOfCatalogId = a_2.a(_cursor, "catalogId");
            int _cursorIndexOfTct = a_2.a(_cursor, "tct");
            List<LessonClickRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LessonClickRecord _item;
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                String _tmpTargetCompanyId = _cursor.getString(_cursorIndexOfTargetCompanyId);
                String _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
                String _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
                String _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                String _tmpSubContentType = _cursor.getString(_cursorIndexOfSubContentType);
                String _tmpSubContentId = _cursor.getString(_cursorIndexOfSubContentId);
                String _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
                int _tmpTct = _cursor.getInt(_cursorIndexOfTct);
                _item = new LessonClickRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpTargetType, _tmpTargetId, _tmpContentType, _tmpContentId, _tmpSubContentType, _tmpSubContentId, _tmpCatalogId, _tmpTct);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
