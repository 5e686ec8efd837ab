package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J12: an unbought charge-3 PDF opens as its trial, its pages turn no further than its last free page, and its free page comes and draws on the first opening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTrialTest {
    @Test
    public void trialStopsAtItsLastFreePage() throws Exception {
        PdfBook book = PdfBook.opening("Trial PDF");
        assertTrue(AccountStandIn.await(() -> "1/1".equals(book.pageNumber())));
        book.turning().getGestureHandler().onNextPage();
        AccountStandIn.settle(600);
        assertEquals("1/1", book.pageNumber());
        assertEquals(1, ((ViewPager) book.activity.findViewById(R.id.vp_viewer_book)).getAdapter().getCount());
        assertTrue(AccountStandIn.await(() -> book.turning().pageViewRegistry.getPageLayout(1) != null
                && PdfBook.drawn((ImageView) book.turning().pageViewRegistry.getPageLayout(1).getChildAt(0))));
        book.close();
    }
}
