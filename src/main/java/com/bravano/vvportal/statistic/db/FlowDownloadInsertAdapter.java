package com.bravano.vvportal.statistic.db;

import androidx.room.b_2;
import androidx.room.s;

import b.s.a.f_2;

class FlowDownloadInsertAdapter extends b_2<ViewerRecord> {
    final FlowDownloadDaoImpl dao;

    FlowDownloadInsertAdapter(FlowDownloadDaoImpl dao, s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `flow_download`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookFileType`,`bookFileSize`,`bookMediaId`,`bookItemType`,`flowLogType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void a(f_2 stmt, ViewerRecord value) {
        stmt.a(1, value.id);
        if (value.openAppId == null) {
            stmt.a(2);
        } else {
            stmt.a(2, value.openAppId);
        }
        stmt.a(3, value.userId);
        stmt.a(4, value.userType);
        if (value.oldVerName == null) {
            stmt.a(5);
        } else {
            stmt.a(5, value.oldVerName);
        }
        stmt.a(6, value.actTime);
        stmt.a(7, value.primaryCode);
        stmt.a(8, value.secondaryCode);
        stmt.a(9, value.count);
        stmt.a(10, value.timestamp);
        stmt.a(11, value.kind);
        stmt.a(12, value.status);
        stmt.a(13, value.duration);
    }
}
