package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.touchv.aXXjBG1.R;

/** J23, J26: an activation code typed on "Me" activates the EPUB, which then shows in the member's purchase records. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordFragmentTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    @Test
    public void activationCodeShowsInPurchaseRecords() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        BookStoreActivity store = StoreLauncher.openMe();

        // a wrong code is refused (4010), the right one activates
        StoreLauncher.clickText(store, "Activation code");
        EditText code = store.findViewById(R.id.et_independent_activate_code);
        code.setText("NO-SUCH-CODE");
        store.findViewById(R.id.btn_independent_activate_submit).performClick();
        String refused = store.getString(R.string.store2_request_fail, 4010);
        assertTrue(AccountStandIn.await(() -> ShadowToast.showedToast(refused)));
        code.setText("VVDEMO-EPUB-0001");
        store.findViewById(R.id.btn_independent_activate_submit).performClick();
        String activated = store.getString(R.string.store2_activate_success);
        assertTrue(AccountStandIn.await(() -> ShadowToast.showedToast(activated)));
        store.findViewById(R.id.btn_independent_activate_back).performClick();

        // the page's purchases list it; its records show the activation
        StoreLauncher.clickText(store, "A Short EPUB");
        RecyclerView rv = store.findViewById(R.id.rv_purchase_record);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getChildAt(0);
        assertEquals(store.getString(R.string.buy_record_whole), text(row, R.id.tv_purchase_record_name));
        assertEquals(store.getString(R.string.period_time_forever), text(row, R.id.tv_purchase_record_period_time));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
