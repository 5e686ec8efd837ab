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

public final class WakeSleepDaoImpl implements WakeSleepDao {
    private final s database;

    private final b_2<WakeSleepRecord> insertAdapter;

    private final w deleteQuery;

    public WakeSleepDaoImpl(s database) {
        this.database = database;
        this.insertAdapter = new WakeSleepInsertAdapter(this, database);
        this.deleteQuery = new WakeSleepDeleteQuery(this, database);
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
    public void insert(WakeSleepRecord wakeSleepRecord) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.a(wakeSleepRecord);
            this.database.k();
        } finally {
            this.database.e();
        }
    }

    @Override
    public List<WakeSleepRecord> getAll() {
        v _statement = v.a("SELECT * FROM wake_sleep", 0);
        this.database.b();
        Cursor _cursor = androidx.room.b.b_2.a(this.database, _statement, false);
        try {
            int _cursorIndexOfId = a_2.a(_cursor, "_id");
            int _cursorIndexOfOpenAppId = a_2.a(_cursor, "openAppId");
            int _cursorIndexOfUserId = a_2.a(_cursor, "userId");
            int _cursorIndexOfUserType = a_2.a(_cursor, "userType");
            int _cursorIndexOfOldVerName = a_2.a(_cursor, "oldVerName");
            int _cursorIndexOfActTime = a_2.a(_cursor, "actTime");
            int _cursorIndexOfOpenOrClose = a_2.a(_cursor, "openOrClose");
            List<WakeSleepRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                WakeSleepRecord _item;
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                int _tmpOpenOrClose = _cursor.getInt(_cursorIndexOfOpenOrClose);
                _item = new WakeSleepRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpOpenOrClose);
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
