package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoteChapter implements Serializable {
    public int chapterId;
    public String title;
    public List<NoteEntry> notes;

    public NoteChapter(int chapterId, String title, List<NoteEntry> notes) {
        this.chapterId = chapterId;
        this.title = title;
        this.notes = notes != null ? notes : new ArrayList<NoteEntry>();
    }
}
