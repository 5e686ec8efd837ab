package com.alivc.player;

public enum AliyunErrorCode {
    ALIVC_SUCCESS(0),
    ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR(4503);

    private final int code;

    AliyunErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
