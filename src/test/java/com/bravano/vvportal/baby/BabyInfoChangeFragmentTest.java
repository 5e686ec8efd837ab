package com.bravano.vvportal.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BabyInfoDao;
import com.bravano.vvportal.database.dao.GrowthRecordDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.touchv.app.R;

/** J27: from "Me", baby profile and growth records are saved, listed and deleted, on the screen, in the database and on the server. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoChangeFragmentTest extends ServerTest {
    @After
    public void forgetDatabase() throws Exception {
        AccountStandIn.forgetDatabase();
    }

    /** What the server keeps for the member (72967), as the app's parser reads it into the database. */
    private static GrowthRecord serverState(List<GrowthItem> records) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AccountRequests.loadBabyRecords(null, new ResultCallback() {
            @Override
            public void onResult(String response, Map<String, String> params) {
                BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
                try {
                    GrowthRecord info = ApiResponseParser.syncBabyRecord(accessor, response, params);
                    records.addAll(GrowthRecordDao.getInstance().getGrowthRecords(accessor));
                    answer.set(info);
                } catch (Exception e) {
                    answer.set(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                }
            }

            @Override
            public void onError(Throwable e) {
                answer.set(e);
            }
        });
        assertTrue(AccountStandIn.await(() -> answer.get() != null));
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof GrowthRecord);
        return (GrowthRecord) answer.get();
    }

    @Test
    public void babyProfileAndGrowthRecords() throws Exception {
        AccountStandIn.bootstrap();
        AccountStandIn.logIn("reader1", "secret1");
        int userId = VVPApplication.instance.member.id;

        // a record the member saved earlier on another device
        AtomicReference<String> seeded = new AtomicReference<>();
        AccountRequests.saveGrowthRecord(new GrowthItem(0, userId, 9.5, 75.0, 45.0, 1700000000000L), false, null, new ResultCallback() {
            @Override
            public void onResult(String response, Map<String, String> params) {
                seeded.set(response);
            }

            @Override
            public void onError(Throwable e) {
                seeded.set("error");
            }
        });
        assertTrue(AccountStandIn.await(() -> seeded.get() != null));

        BookStoreActivity activity = StoreLauncher.openMe();
        StoreLauncher.clickText(activity, "Baby profile");
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.rv_baby_growth);

        // listed: the server's record shows
        assertTrue(AccountStandIn.await(() -> list.getAdapter().getItemCount() == 1));

        // the profile is saved
        ((EditText) root.findViewById(R.id.et_baby_name)).setText("Mia");
        ((EditText) root.findViewById(R.id.et_baby_birthday)).setText("2024-05-01");
        ((RadioGroup) root.findViewById(R.id.rg_baby_gender)).check(R.id.rb_baby_girl);
        root.findViewById(R.id.btn_baby_save).performClick();
        assertTrue(AccountStandIn.await(() -> activity.getString(R.string.baby_info_saved).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AccountStandIn.await(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                GrowthRecord info = BabyInfoDao.getInstance().getBabyInfo(accessor);
                return info != null && "Mia".equals(info.name);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }));

        // a growth record is added
        ShadowToast.reset();
        ((EditText) root.findViewById(R.id.et_baby_height)).setText("80.5");
        ((EditText) root.findViewById(R.id.et_baby_weight)).setText("10.2");
        root.findViewById(R.id.btn_baby_add_record).performClick();
        assertTrue(AccountStandIn.await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(activity.getString(R.string.baby_info_saved), ShadowToast.getTextOfLatestToast());

        List<GrowthItem> onServer = new java.util.ArrayList<>();
        GrowthRecord info = serverState(onServer);
        assertEquals("Mia", info.name);
        assertTrue(info.isGenderFemale());
        assertEquals(2, onServer.size());

        // the new record (newest, first in the list) is deleted
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.findViewById(R.id.btn_baby_growth_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        AccountStandIn.settle(1000);

        onServer.clear();
        serverState(onServer);
        assertEquals(1, onServer.size());
        assertEquals(75.0, onServer.get(0).height, 0.001);
    }
}
