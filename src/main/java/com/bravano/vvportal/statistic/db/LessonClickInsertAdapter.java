package com.bravano.vvportal.statistic.db;

import androidx.room.b_2;
import androidx.room.s;

import b.s.a.f_2;

class LessonClickInsertAdapter extends b_2<LessonClickRecord> {
    final LessonClickDaoImpl dao;

    LessonClickInsertAdapter(LessonClickDaoImpl dao, s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `lesson_click`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`targetType`,`targetId`,`contentType`,`contentId`,`subContentType`,`subContentId`,`catalogId`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void a(f_2 stmt, LessonClickRecord value) {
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
        if (value.targetCompanyId == null) {
            stmt.a(7);
        } else {
            stmt.a(7, value.targetCompanyId);
        }
        if (value.targetType == null) {
            stmt.a(8);
        } else {
            stmt.a(8, value.targetType);
        }
        if (value.targetId == null) {
            stmt.a(9);
        } else {
            stmt.a(9, value.targetId);
        }
        if (value.contentType == null) {
            stmt.a(10);
        } else {
            stmt.a(10, value.contentType);
        }
        if (value.contentId == null) {
            stmt.a(11);
        } else {
            stmt.a(11, value.contentId);
        }
        if (value.subContentType == null) {
            stmt.a(12);
        } else {
            stmt.a(12, value.subContentType);
        }
        if (value.subContentId == null) {
            stmt.a(13);
        } else {
            stmt.a(13, value.subContentId);
        }
        if (value.catalogId == null) {
            stmt.a(14);
        } else {
            stmt.a(14, value.catalogId);
        }
        stmt.a(15, value.tct);
    }
}
