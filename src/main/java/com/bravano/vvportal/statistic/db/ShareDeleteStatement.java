package com.bravano.vvportal.statistic.db;

class ShareDeleteStatement extends androidx.room.w {
    final ShareDaoImpl owner;

    ShareDeleteStatement(ShareDaoImpl owner, androidx.room.s database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String c() {
        return "DELETE FROM share";
    }
}
