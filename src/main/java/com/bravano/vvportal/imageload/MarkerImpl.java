package com.bravano.vvportal.imageload;

public class MarkerImpl implements MarkerInterface {

    // only as implementation;
}
