/*
 * Holds an EPubXActivity as a NoteMenuFragment.NoteMenuListener and overrides no listener methods
 * itself.
 */
package com.bravano.vvportal.epubx.activity;

import com.bravano.vvportal.reader.menu.NoteMenuFragment;

public final class ReaderCallback implements NoteMenuFragment.NoteMenuListener {
    private final EPubXActivity activity;

    public ReaderCallback(EPubXActivity activity) {
        this.activity = activity;
    }
}
