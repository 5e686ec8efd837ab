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

public final class FlowDownloadDaoImpl implements FlowDownloadDao {
    private final s database;

    private final b_2<ViewerRecord> insertAdapter;

    private final w deleteQuery;

    public FlowDownloadDaoImpl(s database) {
        this.database = database;
        this.insertAdapter = new FlowDownloadInsertAdapter(this, database);
        this.deleteQuery = new FlowDownloadDeleteQuery(this, database);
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
    public void insert(ViewerRecord flowDownloadRecord) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.a(flowDownloadRecord);
            this.database.k();
        } finally {
            this.database.e();
        }
    }

    @Override
    public List<FlowDownloadSummary> findSummaryBefore(long actTime) {
        v _statement = v.a("SELECT *, SUM(bookFileSize) AS size FROM flow_download WHERE actTime < ? GROUP BY bookId, userId, flowLogType", 1);
        _statement.a(1, actTime);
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
            int _cursorIndexOfBookId = a_2.a(_cursor, "bookId");
            int _cursorIndexOfBookFileType = a_2.a(_cursor, "bookFileType");
            int _cursorIndexOfBookFileSize = a_2.a(_cursor, "bookFileSize");
            int _cursorIndexOfBookMediaId = a_2.a(_cursor, "bookMediaId");
            int _cursorIndexOfBookItemType = a_2.a(_cursor, "bookItemType");
            int _cursorIndexOfFlowLogType = a_2.a(_cursor, "flowLogType");
            int _cursorIndexOfSize = a_2.a(_cursor, "size");
            List<FlowDownloadSummary> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FlowDownloadSummary _item;
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                int _tmpTargetCompanyId = _cursor.getInt(_cursorIndexOfTargetCompanyId);
                int _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                int _tmpBookFileType = _cursor.getInt(_cursorIndexOfBookFileType);
                long _tmpBookFileSize = _cursor.getLong(_cursorIndexOfBookFileSize);
                int _tmpBookMediaId = _cursor.getInt(_cursorIndexOfBookMediaId);
                int _tmpBookItemType = _cursor.getInt(_cursorIndexOfBookItemType);
                int _tmpFlowLogType = _cursor.getInt(_cursorIndexOfFlowLogType);
                long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item = new FlowDownloadSummary(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpBookId, _tmpBookFileType, _tmpBookFileSize, _tmpBookMediaId, _tmpBookItemType, _tmpFlowLogType, _tmpSize);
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
