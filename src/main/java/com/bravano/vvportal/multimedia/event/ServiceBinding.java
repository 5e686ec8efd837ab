/*
 * Immutable pairing of a MultimediaService instance with a name string.
 */
package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.multimedia.playback.MultimediaService;

public class ServiceBinding {

    public final MultimediaService service;
    public final String name;

    public ServiceBinding(MultimediaService service, String name) {
        this.service = service;
        this.name = name;
    }
}
