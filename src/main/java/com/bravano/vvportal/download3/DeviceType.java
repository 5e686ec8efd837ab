package com.bravano.vvportal.download3;

public enum DeviceType {
    PHONE,
    PAD
}
