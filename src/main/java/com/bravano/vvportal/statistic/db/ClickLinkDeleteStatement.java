package com.bravano.vvportal.statistic.db;

class ClickLinkDeleteStatement extends androidx.room.w {
    final ClickLinkDaoImpl owner;

    ClickLinkDeleteStatement(ClickLinkDaoImpl owner, androidx.room.s database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String c() {
        return "DELETE FROM click_link";
    }
}
