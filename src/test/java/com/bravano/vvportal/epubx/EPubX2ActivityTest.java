package com.bravano.vvportal.epubx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.epubx.activity.EPubX2Activity;
import com.bravano.vvportal.settings.EpubSettings;
import com.bravano.vvportal.viewer.EpubActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J17: a bought EPUB of the native engine's kind opens in EPubX2Activity: contents from the book, chapters, menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPubX2ActivityTest extends ServerTest {
    @Test
    public void bookOfNativeKindReadsChaptersFromItsContents() throws Exception {
        Intent intent = EpubActivityTest.openBoughtEpub(server, 2);
        assertEquals(EPubX2Activity.class.getName(), intent.getComponent().getClassName());
        EPubX2Activity reader = Robolectric.buildActivity(EPubX2Activity.class, intent).setup().get();
        AccountStandIn.settle(500);
        assertEquals(2, reader.mViewPager.getAdapter().getCount());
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

        reader.onBackPressed();
        assertFalse(reader.bookState.interceptBack);
        assertFalse(reader.isFinishing());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }
}
