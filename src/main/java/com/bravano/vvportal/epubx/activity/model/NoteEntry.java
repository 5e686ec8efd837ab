package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

public class NoteEntry implements Serializable {
    public String noteId;
    public String autoNote;
    public String userNote;
    public String time;

    public NoteEntry(String noteId, String autoNote, String userNote, String time) {
        this.noteId = noteId;
        this.autoNote = autoNote;
        this.userNote = userNote;
        this.time = time;
    }
}
