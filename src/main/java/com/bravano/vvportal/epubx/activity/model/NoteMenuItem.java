package com.bravano.vvportal.epubx.activity.model;

public class NoteMenuItem {
    public int chapterId;
    public String chapterTitle;
    public NoteEntry note;

    public NoteMenuItem(int chapterId, String chapterTitle, NoteEntry note) {
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
        this.note = note;
    }
}
