package com.bravano.vvportal.multimedia.playback.engine;

public class PlaybackTrack {
    public final String videoId;
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;

    public PlaybackTrack(String videoId, String accessKeyId, String accessKeySecret, String securityToken) {
        this.videoId = videoId;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
