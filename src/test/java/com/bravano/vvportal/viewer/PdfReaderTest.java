package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J12: a PDF from the store draws its pages on its first opening, turns by swipe page after page, opens its catalog and thumbnails, adds and removes a bookmark and keeps its page, zooms by a pinch and turns zoomed; a book the server shows up-down opens in up-down turning on a tablet, with its readable pages, drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderTest {
    private static List<Integer> bookmarks() throws Exception {
        int member = VVPApplication.instance.member.id;
        return PdfBook.viewerDb(viewer -> BookDao.getInstance().queryBookmarkPages(viewer, 201, member));
    }

    @Test
    public void pdfDrawsTurnsOpensCatalogAndThumbnailsKeepsBookmarksAndItsPage() throws Exception {
        PdfBook book = PdfBook.open();
        assertNull("the reader's own tool bar is the only one", book.activity.getActionBar());
        assertTrue(AccountStandIn.await(() -> book.turning().pageViewRegistry.getPageLayout(1) != null
                && PdfBook.drawn((ImageView) book.turning().pageViewRegistry.getPageLayout(1).getChildAt(0))));
        assertEquals("1/2", book.pageNumber());
        book.swipe(true);
        assertEquals("2/2", book.pageNumber());
        assertTrue(AccountStandIn.await(() -> book.turning().pageViewRegistry.getPageLayout(2) != null
                && PdfBook.drawn((ImageView) book.turning().pageViewRegistry.getPageLayout(2).getChildAt(0))));
        book.swipe(false);
        assertEquals("1/2", book.pageNumber());

        // the catalog comes with the book's media package: read on the next opening
        book.reopen();

        book.activity.findViewById(R.id.btn_footer_menu).performClick();
        AccountStandIn.settle(500);
        View menu = ((DialogFragment) book.activity.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_menu")).getDialog().getWindow().getDecorView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 320, 470);
        ImageView thumbnail = menu.findViewById(R.id.iv_viewer_thumbnail_right);
        assertTrue(AccountStandIn.await(() -> PdfBook.drawn(thumbnail)));
        StoreLauncher.click(StoreLauncher.findText(menu, "Page two"));
        AccountStandIn.settle(600);
        assertEquals("2/2", book.pageNumber());

        book.activity.findViewById(R.id.btn_book_mark).performClick();
        AccountStandIn.settle(300);
        assertEquals(List.of(2), bookmarks());
        book.reader.recreate();
        book.activity = book.reader.get();
        AccountStandIn.settle(600);
        assertEquals("2/2", book.pageNumber());
        assertTrue(book.activity.findViewById(R.id.btn_book_mark).isSelected());
        book.activity.findViewById(R.id.btn_book_mark).performClick();
        AccountStandIn.settle(300);
        assertTrue(bookmarks().isEmpty());

        // on the next opening (its first page), a pinch drifting leftwards, as a drag to the next page would go, zooms; zoomed, a swipe turns one page
        book.reopen();
        book.pinch(300, 270, 120, 30);
        assertEquals("1/2", book.pageNumber());
        assertTrue(book.activity.bookState.zoomScale > 1f);
        book.swipe(true);
        assertEquals("2/2", book.pageNumber());
        book.swipe(false);
        assertEquals("1/2", book.pageNumber());
        book.close();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void bookShownUpDownOpensInUpDownTurningOnATablet() throws Exception {
        PdfBook book = PdfBook.opening("Trial PDF");
        assertNotNull(book.activity.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_up_down_turning"));
        assertNull(book.turning());
        RecyclerView list = book.activity.findViewById(R.id.rv_viewer_book);
        assertTrue(AccountStandIn.await(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(AccountStandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && PdfBook.drawn((ImageView) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0))));
        book.close();
    }
}
