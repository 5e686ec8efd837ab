package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.course.ui.CourseClassroomRegFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.touchv.app.R;

/** J22: a class is joined with a student number, and the classroom lists the member's classes. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomFragmentTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    @Test
    public void joinAClassThenListMyClasses() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        // before joining: no class
        ClassroomFragment empty = ClassroomFragment.newInstance();
        fm.beginTransaction().add(android.R.id.content, empty).commitNow();
        View err = empty.getView().findViewById(R.id.tv_classroom_err);
        assertTrue(AccountStandIn.await(() -> err.getVisibility() == View.VISIBLE));
        fm.beginTransaction().remove(empty).commitNow();

        // join class 601 with a student number
        CourseClassroomRegFragment reg = CourseClassroomRegFragment.newInstance(601, "");
        fm.beginTransaction().add(android.R.id.content, reg).addToBackStack(null).commit();
        fm.executePendingTransactions();
        ((EditText) reg.getView().findViewById(R.id.et_course_classroom_reg)).setText("S-1001");
        reg.getView().findViewById(R.id.btn_course_classroom_reg).performClick();
        assertTrue(AccountStandIn.await(() -> !reg.isAdded()));

        // the classroom lists it
        ClassroomFragment classroom = ClassroomFragment.newInstance();
        fm.beginTransaction().add(android.R.id.content, classroom).commitNow();
        RecyclerView rv = classroom.getView().findViewById(R.id.rv_classroom);
        assertTrue(AccountStandIn.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, rv.getVisibility());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        assertNotNull(holder);
        assertEquals("Class 3A", ((TextView) holder.itemView.findViewById(R.id.tv_class_data_name)).getText().toString());
    }
}
