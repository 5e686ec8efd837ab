package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.touchv.app.R;

/** J22: a member of a class opens "My class" on "Me", the classroom lists the class, and its return goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomFragmentTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    @Test
    public void myClassesOnMe() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader2", "secret2");
        BookStoreActivity store = StoreLauncher.openMe();
        StoreLauncher.clickText(store, "My class");

        RecyclerView rv = store.findViewById(R.id.rv_classroom);
        assertTrue(AccountStandIn.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        assertNotNull(holder);
        assertEquals("Class 3A", ((TextView) holder.itemView.findViewById(R.id.tv_class_data_name)).getText().toString());

        ViewGroup title = store.findViewById(R.id.pft_classroom);
        for (int i = 0; i < title.getChildCount(); i++) {
            if (title.getChildAt(i) instanceof ImageView) title.getChildAt(i).performClick();
        }
        assertTrue(AccountStandIn.await(() -> store.findViewById(R.id.rv_classroom) == null
                && StoreLauncher.findText(store.getWindow().getDecorView(), "My class") != null));
    }
}
