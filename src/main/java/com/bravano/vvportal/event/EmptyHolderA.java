package com.bravano.vvportal.event;

// Marker class without state
public class EmptyHolderA {
}
