package com.bravano.vvportal.statistic.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class ShareDaoImpl implements ShareStore {
    private final androidx.room.s database;
    private final androidx.room.b_2<ShareRecord> insertAdapter;
    private final androidx.room.w deleteAdapter;

    public ShareDaoImpl(androidx.room.s database) {
        this.database = database;
        this.insertAdapter = new ShareInsertion(this, database);
        this.deleteAdapter = new ShareDeleteStatement(this, database);
    }

    @Override
    public void clear() {
        this.database.b();
        b.s.a.f_2 __adapter = this.deleteAdapter.a();
        this.database.c();
        try {
            __adapter.w();
            this.database.k();
        } finally {
            this.database.e();
            this.deleteAdapter.a(__adapter);
        }
    }

    @Override
    public void insert(ShareRecord record) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.a(record);
            this.database.k();
        } finally {
            this.database.e();
        }
    }

    @Override
    public List<ShareRecord> getAll() {
        androidx.room.v _statement = androidx.room.v.a("SELECT * FROM share", 0);
        this.database.b();
        Cursor _cursor = androidx.room.b.b_2.a(this.database, _statement, false);
        try {
            int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "_id");
            int _cursorIndexOfOpenAppId = androidx.room.b.a_2.a(_cursor, "openAppId");
            int _cursorIndexOfUserId = androidx.room.b.a_2.a(_cursor, "userId");
            int _cursorIndexOfUserType = androidx.room.b.a_2.a(_cursor, "userType");
            int _cursorIndexOfOldVerName = androidx.room.b.a_2.a(_cursor, "oldVerName");
            int _cursorIndexOfActTime = androidx.room.b.a_2.a(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = androidx.room.b.a_2.a(_cursor, "targetCompanyId");
            int _cursorIndexOfBookId = androidx.room.b.a_2.a(_cursor, "bookId");
            int _cursorIndexOfBookViewNo = androidx.room.b.a_2.a(_cursor, "bookViewNo");
            int _cursorIndexOfPageNo = androidx.room.b.a_2.a(_cursor, "pageNo");
            int _cursorIndexOfShareId = androidx.room.b.a_2.a(_cursor, "shareId");
            int _cursorIndexOfTt = androidx.room.b.a_2.a(_cursor, "tt");
            int _cursorIndexOfBot = androidx.room.b.a_2.a(_cursor, "bot");
            List<ShareRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpOpenAppId;
                _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpUserType;
                _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                final String _tmpOldVerName;
                _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                final long _tmpActTime;
                _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                final int _tmpTargetCompanyId;
                _tmpTargetCompanyId = _cursor.getInt(_cursorIndexOfTargetCompanyId);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final long _tmpBookViewNo;
                _tmpBookViewNo = _cursor.getLong(_cursorIndexOfBookViewNo);
                final int _tmpPageNo;
                _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
                final int _tmpShareId;
                _tmpShareId = _cursor.getInt(_cursorIndexOfShareId);
                final int _tmpTt;
                _tmpTt = _cursor.getInt(_cursorIndexOfTt);
                final int _tmpBot;
                _tmpBot = _cursor.getInt(_cursorIndexOfBot);
                ShareRecord _item = new ShareRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpBookId, _tmpBookViewNo, _tmpPageNo, _tmpShareId, _tmpTt, _tmpBot);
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
