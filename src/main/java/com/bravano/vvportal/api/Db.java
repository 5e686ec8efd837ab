package com.bravano.vvportal.api;

public final class Db {
    private Db() {
    }

    /**
     * Playback check: true when the device is on mobile data that the user has not allowed; the
     * "no Wi-Fi" prompt is broadcast (not as a download prompt) and the caller stops.
     */
    public static boolean syncWithoutForce() {
        return ApiClient.syncIfAllowed(false);
    }
}
