package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.viewer.activity.PDFVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J12/J14: the book's background music and a page's audio links (plain, icon, picture) play; a page's inline video, once played, opens full screen in PDFVideoActivity with its own file, a tapped page picture opens once, full screen over the page, and its loading ends; a tablet's two-page spread keeps its links when its second page is opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfMediaTest {
    @Before
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    // the page links and the book's music come with its media package: read on the next opening
    private static PdfBook openWithMedia() throws Exception {
        PdfBook book = PdfBook.open();
        assertTrue(AccountStandIn.await(() -> {
            try {
                return !PdfBook.viewerDb(db -> BookDao.getInstance().queryMediaUrl(db, 201, 4)).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));
        book.reopen();
        return book;
    }

    @Test
    public void pageVideoAndPictureOpenFullScreen() throws Exception {
        PdfBook book = openWithMedia();
        // the book's background music plays, a tapped audio link plays its own sound
        assertTrue(AccountStandIn.await(() -> book.service.isAudioPlaying() && book.service.getCurrentMedia().linkId == 201));
        book.tap(80, 395);
        assertTrue(AccountStandIn.await(() -> book.service.isAudioPlaying() && book.service.getCurrentMedia().linkId == 2013));
        // an audio link shown as an icon, and one shown as a picture (event type 3), play their sound too
        book.tap(240, 305);
        assertTrue(AccountStandIn.await(() -> book.service.isAudioPlaying() && book.service.getCurrentMedia().linkId == 2014));
        book.tap(240, 395);
        assertTrue(AccountStandIn.await(() -> book.service.isAudioPlaying() && book.service.getCurrentMedia().linkId == 2015));
        // the inline video plays first: the full-screen one is still the page's own
        book.activity.findViewById(R.id.vi_video_center_play).performClick();
        View zoom = book.activity.findViewById(R.id.iv_video_zoom_button);
        Intent[] video = new Intent[1];
        assertTrue(AccountStandIn.await(() -> {
            zoom.performClick();
            return (video[0] = shadowOf(book.activity).getNextStartedActivity()) != null;
        }));
        assertEquals(PDFVideoActivity.class.getName(), video[0].getComponent().getClassName());
        Robolectric.buildActivity(PDFVideoActivity.class, video[0]).setup();
        AccountStandIn.settle(300);
        assertEquals(CacheDirectories.getHashedBookFile(201, "files/vvdemo/pdf/pdfdemo/clip.mp4").getAbsolutePath(),
                shadowOf(book.service.getVideoView()).getVideoPath());

        book.tap(80, 305);
        assertEquals(1, book.activity.getSupportFragmentManager().getBackStackEntryCount());
        Fragment picture = book.activity.getSupportFragmentManager().findFragmentByTag("FULLSCREEN_IMAGE");
        assertNotNull(picture);
        assertTrue(AccountStandIn.await(() -> ((ViewGroup) picture.getView()).getChildCount() == 1
                && PdfBook.drawn((ImageView) ((ViewGroup) picture.getView()).getChildAt(0))));
        // the picture's loading ends with it
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        book.close();
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletSpreadKeepsItsLinksWhenItsSecondPageIsOpened() throws Exception {
        PdfBook book = openWithMedia();
        // in landscape on a tablet pages one and two share a view: its picture and page one's five links
        ViewGroup spread = book.turning().pageViewRegistry.getPageLayout(1);
        assertTrue(AccountStandIn.await(() -> spread.getChildCount() == 6));
        // opened at page two, as a thumbnail, bookmark or search hit opens it, the spread stays with its links
        book.activity.goToPage(2);
        AccountStandIn.settle(600);
        assertEquals(6, spread.getChildCount());
        book.close();
    }
}
