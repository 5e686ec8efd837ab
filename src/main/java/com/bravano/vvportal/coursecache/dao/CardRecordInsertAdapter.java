package com.bravano.vvportal.coursecache.dao;

class CardRecordInsertAdapter extends androidx.room.b_2<CardRecord> {
    CardRecordInsertAdapter(CardRecordDaoImpl cardRecordDaoImpl, androidx.room.s database) {
        super(database);
    }

    @Override // androidx.room.b_2
    public String c() {
        return "INSERT OR REPLACE INTO `course_card_record`(`courseId`,`userId`,`lessonId`,`cardIndex`,`cardSize`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void a(b.s.a.f_2 statement, CardRecord cardRecord) {
        statement.a(1, cardRecord.courseId);
        statement.a(2, cardRecord.userId);
        statement.a(3, cardRecord.lessonId);
        statement.a(4, cardRecord.cardIndex);
        statement.a(5, cardRecord.cardSize);
    }
}
