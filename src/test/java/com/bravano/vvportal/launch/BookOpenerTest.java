package com.bravano.vvportal.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.pdf.state.BookState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J10: a book clicked in the store feed goes through the loading screen to the reader of its type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookOpenerTest extends ServerTest {
    @Test
    public void pdfBookFromFeedOpensPdfReader() throws Exception {
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup();
        StoreLauncher.clickFeedItem(store.get(), "Two pages");
        Intent loading = shadowOf(store.get()).getNextStartedActivity();
        assertNotNull(loading);
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(201, loading.getIntExtra("KEY_BOOK_ID", -1));

        ViewerLoadingActivity activity = Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
        Intent reader = null;
        for (int i = 0; i < 600 && reader == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            reader = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        if (reader == null) {
            reader = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(reader);
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        BookState state = (BookState) reader.getSerializableExtra("KEY_PDF_STATE_DATA");
        assertNotNull(state);
        assertEquals(201, state.bookId);
        assertTrue(activity.isFinishing());
        store.pause().stop().destroy();
    }
}
