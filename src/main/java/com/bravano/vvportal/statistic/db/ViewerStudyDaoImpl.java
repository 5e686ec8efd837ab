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

public final class ViewerStudyDaoImpl implements ViewerStudyDao {
    private final s database;

    private final b_2<ViewerStudyRecord> insertAdapter;

    private final w deleteQuery;

    public ViewerStudyDaoImpl(s database) {
        this.database = database;
        this.insertAdapter = new ViewerStudyInsertionAdapter(this, database);
        this.deleteQuery = new ViewerStudyDeleteQuery(this, database);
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
    public void insert(ViewerStudyRecord viewerStudyRecord) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.a(viewerStudyRecord);
            this.database.k();
        } finally {
            this.database.e();
        }
    }

    @Override
    public ViewerStudyRecord findByTargetId(String tid) {
        v _statement = v.a("SELECT * FROM viewer_study WHERE tid = ? ORDER BY actTime DESC LIMIT 1", 1);
        if (tid == null) {
            _statement.a(1);
        } else {
            _statement.a(1, tid);
        }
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
            int _cursorIndexOfBookViewNo = a_2.a(_cursor, "bookViewNo");
            int _cursorIndexOfTid = a_2.a(_cursor, "tid");
            int _cursorIndexOfTct = a_2.a(_cursor, "tct");
            ViewerStudyRecord _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                String _tmpTargetCompanyId = _cursor.getString(_cursorIndexOfTargetCompanyId);
                String _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
                String _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
                String _tmpBookViewNo = _cursor.getString(_cursorIndexOfBookViewNo);
                String _tmpTid = _cursor.getString(_cursorIndexOfTid);
                int _tmpTct = _cursor.getInt(_cursorIndexOfTct);
                _result = new ViewerStudyRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpTargetType, _tmpTargetId, _tmpBookViewNo, _tmpTid, _tmpTct);
                _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public ViewerStudyRecord findByTid(String tid) {
        v _statement = v.a("SELECT * FROM viewer_study WHERE tid = ? ORDER BY actTime LIMIT 1", 1);
        if (tid == null) {
            _statement.a(1);
        } else {
            _statement.a(1, tid);
        }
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
            int _cursorIndexOfBookViewNo = a_2.a(_cursor, "bookViewNo");
            int _cursorIndexOfTid = a_2.a(_cursor, "tid");
            int _cursorIndexOfTct = a_2.a(_cursor, "tct");
            ViewerStudyRecord _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                String _tmpTargetCompanyId = _cursor.getString(_cursorIndexOfTargetCompanyId);
                String _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
                String _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
                String _tmpBookViewNo = _cursor.getString(_cursorIndexOfBookViewNo);
                String _tmpTid = _cursor.getString(_cursorIndexOfTid);
                int _tmpTct = _cursor.getInt(_cursorIndexOfTct);
                _result = new ViewerStudyRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpTargetType, _tmpTargetId, _tmpBookViewNo, _tmpTid, _tmpTct);
                _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public List<String> getAllTids() {
        v _statement = v.a("SELECT tid FROM viewer_study GROUP BY tid", 0);
        this.database.b();
        Cursor _cursor = androidx.room.b.b_2.a(this.database, _statement, false);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
