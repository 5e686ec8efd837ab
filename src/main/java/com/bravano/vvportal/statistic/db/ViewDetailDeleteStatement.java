package com.bravano.vvportal.statistic.db;

class ViewDetailDeleteStatement extends androidx.room.w {
    final ViewDetailDaoImpl owner;

    ViewDetailDeleteStatement(ViewDetailDaoImpl owner, androidx.room.s database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String c() {
        return "DELETE FROM view_detail";
    }
}
