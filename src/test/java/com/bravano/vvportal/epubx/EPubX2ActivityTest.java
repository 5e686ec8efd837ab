package com.bravano.vvportal.epubx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.epubx.activity.EPubX2Activity;
import com.bravano.vvportal.reader.menu.EpubMenuFragment;
import com.bravano.vvportal.reader.menu.NoteMenuFragment;
import com.bravano.vvportal.settings.EpubSettings;
import com.bravano.vvportal.viewer.EpubActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J17: an EPUB of the native engine's kind (the server's book_kind 2) opens in EPubX2Activity: contents from the book, chapters, menu; contents, notes and search from its tool bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPubX2ActivityTest extends ServerTest {
    @Test
    public void bookOfNativeKindReadsChaptersFromItsContents() throws Exception {
        Intent intent = EpubActivityTest.openFromStore("Native EPUB", "VVDEMO-EPUB-0003");
        assertEquals(EPubX2Activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EPubX2Activity> controller = Robolectric.buildActivity(EPubX2Activity.class, intent).setup();
        EPubX2Activity reader = controller.get();
        assertNull("the reader's own tool bar is the only one", reader.getActionBar());
        // the reader downloads its book file and shows its pages when the download ends
        assertTrue(AccountStandIn.await(() -> reader.mViewPager.getAdapter().getCount() == 2));
        AccountStandIn.settle(500);
        TextView title = (TextView) reader.findViewById(R.id.tv_epubx_tool_bar_title);
        assertEquals("Chapter 1: Arrival", title.getText().toString());

        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(reader.bookState.interceptBack);
        EpubActivityTest.click(reader, R.string.epubx_tool_bar_next_chapter);
        assertEquals(2, reader.bookState.currentPage);
        assertEquals(1, reader.mViewPager.getCurrentItem());
        assertEquals("Chapter 2: Departure", reader.getController().getPageTitle(reader.bookState.currentPage));
        EpubActivityTest.click(reader, R.string.epubx_tool_bar_text_larger);
        assertEquals(20, EpubSettings.getFontSize());

        // the tool bar's contents entry opens the menu of contents, bookmarks and notes; a chapter of the contents opens
        EpubActivityTest.click(reader, R.string.epub_toolbar_catalog);
        EpubMenuFragment menu = (EpubMenuFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_frag_epub_menu");
        menu.getView().findViewById(R.id.btn_menu_note).performClick();
        AccountStandIn.settle(300);
        assertTrue(menu.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NoteMenuFragment && f.isVisible()));
        menu.getView().findViewById(R.id.btn_menu_menu).performClick();
        final View[] chapter = new View[1];
        assertTrue(AccountStandIn.await(() -> (chapter[0] = EpubActivityTest.find(menu.getView(), TextView.class, "Chapter 1: Arrival")) != null));
        ((View) chapter[0].getParent()).performClick();
        AccountStandIn.settle(300);
        assertEquals(1, reader.bookState.currentPage);
        assertTrue(menu.isRemoving() || !menu.isAdded());

        // the tool bar's search turns to the chapter where the word is found
        EditText search = (EditText) reader.findViewById(R.id.et_epubx_tool_bar_search);
        search.setText("follows");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AccountStandIn.await(() -> "follows".equals(reader.bookState.searchKeyword)));
        assertEquals(2, reader.bookState.searchChapter);
        assertTrue(AccountStandIn.await(() -> reader.bookState.currentPage == 2));

        reader.onBackPressed();
        assertFalse(reader.bookState.interceptBack);
        assertFalse(reader.isFinishing());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        controller.pause().stop().destroy();

        // a free book reads the whole book its download fetched
        EPubX2Activity free = Robolectric.buildActivity(EPubX2Activity.class, EpubActivityTest.openFromStore("Free Native EPUB")).setup().get();
        assertTrue(AccountStandIn.await(() -> free.mViewPager.getAdapter().getCount() == 2));
    }
}
