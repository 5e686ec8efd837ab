package com.bravano.vvportal.viewer.pdf.mediacontroll.model;

public enum MediaStatus {
    IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR
}
