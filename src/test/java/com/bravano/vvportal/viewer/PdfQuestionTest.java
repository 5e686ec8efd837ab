package com.bravano.vvportal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.viewer.questionbank.db.MemberAnswerDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J15: a page's question opens its paper; the chosen answer is checked and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfQuestionTest {
    @Test
    public void questionOpensItsAnswerIsCheckedAndSaved() throws Exception {
        PdfBook book = PdfBook.open();
        // the page links come with the book's media package: read on the next opening
        book.reopen();
        book.turning().getGestureHandler().onNextPage();
        AccountStandIn.settle(1000);
        assertTrue(book.turning().getGestureHandler().onSingleTap(160, 188));
        AccountStandIn.settle(300);
        View paper = book.activity.getSupportFragmentManager().findFragmentByTag("QUESTION_PAPER").getView();
        StoreLauncher.click(StoreLauncher.findText(paper, "Two"));
        AccountStandIn.settle(300);
        paper.findViewById(R.id.btn_question_commit).performClick();
        AccountStandIn.settle(300);
        assertEquals(book.activity.getString(R.string.viewer_question_correct), ((TextView) paper.findViewById(R.id.tv_question_result)).getText().toString());
        AccountStandIn.settle(300);
        int member = VVPApplication.instance.member.id;
        assertEquals(1, (int) PdfBook.viewerDb(viewer -> MemberAnswerDao.getInstance().loadMemberAnswers(viewer, 2021, 201, member).size()));
        book.close();
    }
}
