package com.bravano.vvportal.interfaces;

public interface ActivityCallback {
    void onSeekProgressChanged(int y);
}
