package com.bravano.vvportal.viewer.video;

import java.io.Serializable;
import java.util.ArrayList;

public class SubtitleData implements Serializable {
    public final ArrayList<SubtitleItem> subtitles = new ArrayList<>();
}
