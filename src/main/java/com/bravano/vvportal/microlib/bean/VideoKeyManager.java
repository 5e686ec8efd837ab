package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

public class VideoKeyManager implements Serializable {
    public int type;

    public VideoKeyManager(int type) {
        this.type = type;
    }
}
