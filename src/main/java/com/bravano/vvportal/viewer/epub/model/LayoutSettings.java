package com.bravano.vvportal.viewer.epub.model;

import java.io.Serializable;

public class LayoutSettings implements Serializable {
    public int fontSize = 18;
    public float lineSpacing = 1.6f;
    public boolean nightMode;
}
