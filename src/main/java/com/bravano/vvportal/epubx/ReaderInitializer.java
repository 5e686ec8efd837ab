package com.bravano.vvportal.epubx;

import android.app.Activity;

import com.bravano.vvportal.viewer.epub.state.EpubBookState;

/**
 * Gives the reader screen its engine, with the book of the screen's intent already open.
 */
public class ReaderInitializer {

    public <T extends Activity & EpubReaderHost.Listener> ReaderInitializer(T host) {
        EpubReaderController controller = new EpubReaderController(host, host);
        Object state = host.getIntent().getSerializableExtra("KEY_EPUBX_STATE_DATA");
        if (state instanceof EpubBookState) {
            EpubBookState bookState = (EpubBookState) state;
            controller.setNightMode(bookState.nightMode);
            controller.setWholeBook(bookState.book != null && bookState.book.isPurchased);
            controller.open(bookState.bookId, bookState.book == null ? null : bookState.book.identifier);
        }
        host.setController(controller);
    }
}
