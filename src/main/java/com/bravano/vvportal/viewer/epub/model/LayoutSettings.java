package com.bravano.vvportal.viewer.epub.model;

import com.bravano.vvportal.settings.EpubSettings;

import java.io.Serializable;

public class LayoutSettings implements Serializable {
    public int fontSize = EpubSettings.getFontSize();
    public float lineSpacing = 1.6f;
    public boolean nightMode;
}
