package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J13: text search in a PDF finds highlighted hits in the page text and opens their page; no hit shows the panel's empty answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfSearchTest {
    @Test
    public void searchHighlightsHitsFromThePageTextAndOpensTheirPage() throws Exception {
        PdfBook book = PdfBook.open();
        book.activity.findViewById(R.id.btn_search).performClick();
        AccountStandIn.settle(300);
        View panel = book.activity.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_search").getView();
        EditText input = panel.findViewById(R.id.et_viewer_search);
        RecyclerView hits = panel.findViewById(R.id.rv_viewer_search);
        input.setText("ends");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AccountStandIn.await(() -> hits.getChildCount() == 1));
        TextView hit = hits.getChildAt(0).findViewById(R.id.tv_viewer_bookmark_title);
        assertEquals("Page two. It ends here.", hit.getText().toString());
        assertEquals(1, ((Spanned) hit.getText()).getSpans(0, hit.length(), ForegroundColorSpan.class).length);
        hits.getChildAt(0).performClick();
        AccountStandIn.settle(600);
        assertEquals("2/2", book.pageNumber());

        input.setText("zebra");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AccountStandIn.await(() -> panel.findViewById(R.id.tv_viewer_search_empty).getVisibility() == View.VISIBLE));
        assertEquals(0, hits.getChildCount());
        book.close();
    }
}
