package com.bravano.vvportal.reader.model;

public class NoteEvent {
    private final int chapterId;
    private final String noteId;
    private final int position;

    public NoteEvent(int chapterId, String noteId, int position) {
        this.chapterId = chapterId;
        this.noteId = noteId;
        this.position = position;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getNoteId() {
        return noteId;
    }

    public int getPosition() {
        return position;
    }
}
