package com.bravano.vvportal.data.event;

public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
