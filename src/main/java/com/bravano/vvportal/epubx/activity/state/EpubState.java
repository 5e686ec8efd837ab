package com.bravano.vvportal.epubx.activity.state;

import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.ContentsItem;
import com.bravano.vvportal.epubx.activity.model.NoteChapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EpubState implements Serializable {
    public ArrayList<ContentsItem> contents = new ArrayList<>();
    public boolean hasContents;
    public ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
    public List<NoteChapter> noteChapters = new ArrayList<>();
    public boolean notesChanged;
    public boolean locked;
    public int freeLimit;
    public int readLimit = Integer.MAX_VALUE;
}
