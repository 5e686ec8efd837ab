package com.bravano.vvportal.imageload;

public interface MarkerInterface {

    // only as marker;
}
