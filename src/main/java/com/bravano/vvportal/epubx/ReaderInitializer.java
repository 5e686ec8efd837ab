package com.bravano.vvportal.epubx;

import android.app.Activity;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.download2.LoadHelper;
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
            BookshelfAccessor bookshelf = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
            try {
                // the file the book's download fetched: the whole book unless it must be bought (a free one need not)
                controller.setWholeBook(!LoadHelper.checkPageFlags(bookshelf, viewer,
                        BookItemFactory.getInstance().getBook(bookshelf, viewer, bookState.bookId)));
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
            controller.open(bookState.bookId, bookState.book == null ? null : bookState.book.identifier);
        }
        host.setController(controller);
    }
}
