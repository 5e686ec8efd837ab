package com.bravano.vvportal.microlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.StoreLauncher;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.microlib.dao.FavDao;
import com.bravano.vvportal.microlib.dao.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.touchv.aXXjBG1.R;

/** J28: a micro library opens from the store feed with its name, its pages and categories, a guest logs in from its personal button, a category's group lists its items, search finds items, and an opened item shows its content, is favoured and is kept in the member's favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class MicroLibActivityTest extends ServerTest {
    // the shown text views under the view, after a layout pass
    private static List<TextView> shown(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<TextView> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && !(view instanceof EditText)) out.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : shown(view)) out.add(t.getText().toString());
        return out;
    }

    // clicks the topmost shown view with the text
    private static void click(View root, String text) throws InterruptedException {
        View[] hit = new View[1];
        assertTrue(text, AccountStandIn.await(() -> {
            for (TextView t : shown(root)) if (text.contentEquals(t.getText())) hit[0] = t;
            return hit[0] != null;
        }));
        View view = hit[0];
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void browseSearchAndFavourAnItem() throws Exception {
        AccountStandIn.bootstrap();
        // the library is listed in the store feed and opens by its name
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        StoreLauncher.clickFeedItem(store, "Garden plants");
        Intent[] intent = new Intent[1];
        assertTrue(AccountStandIn.await(() -> (intent[0] = shadowOf(store).getNextStartedActivity()) != null));
        MicroLibActivity activity = Robolectric.buildActivity(MicroLibActivity.class, intent[0]).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView title = root.findViewById(R.id.tv_micro_lib_title);
        View items = root.findViewById(R.id.rv_micro_lib_items);

        // pages, then categories; "其他" under Herbs is the Herbs group's own items, not those of its sub-category
        assertTrue(AccountStandIn.await(() -> activity.getPages().size() == 2));
        assertEquals("Garden plants", title.getText().toString());
        assertEquals("Plants", activity.getPages().get(0).pageName);

        // a guest's personal button opens the log-in choices; "Account" the log-in screen, whose log-in closes both
        root.findViewById(R.id.btn_micro_lib_personal).performClick();
        ((View) StoreLauncher.awaitText(activity, "Account").getParent()).findViewById(R.id.btn_third_login_2).performClick();
        assertTrue(AccountStandIn.await(() -> activity.findViewById(R.id.btn_login) != null));
        ((EditText) root.findViewById(R.id.et_login_account)).setText("reader1");
        ((EditText) root.findViewById(R.id.et_login_password)).setText("secret1");
        root.findViewById(R.id.btn_login).performClick();
        assertTrue(AccountStandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag(MicroLibActivity.FRAG_LOGIN) == null));
        int member = VVPApplication.instance.member.id;
        click(root, "By use");
        click(root, "Herbs");
        click(root, "其他");
        assertTrue(AccountStandIn.await(() -> texts(items).equals(Arrays.asList("Basil"))));
        assertEquals("Herbs", title.getText().toString());

        EditText search = root.findViewById(R.id.et_micro_lib_search);
        search.setText("tea");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AccountStandIn.await(() -> texts(items).equals(Arrays.asList("Mint", "Chamomile"))));

        // open an item (kept in the history) and favour it
        click(items, "Chamomile");
        assertTrue(AccountStandIn.await(() -> "Chamomile".equals(title.getText().toString())));
        assertEquals("Pick the flowers when fully open.", ((TextView) root.findViewById(R.id.tv_micro_lib_content)).getText().toString());
        root.findViewById(R.id.btn_micro_lib_fav).performClick();
        assertTrue(AccountStandIn.await(() -> FavDao.getInstance().checkFav(251, 2513, member, 251, "gardenlib")));
        assertTrue(ItemRepository.getInstance().getFavItems(251, "gardenlib", member + 1).isEmpty());

        // the member's page lists it in the favourites and in the history
        root.findViewById(R.id.btn_micro_lib_personal).performClick();
        assertTrue(AccountStandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag(MicroLibActivity.FRAG_FAVORITE) != null));
        View favourites = activity.getSupportFragmentManager().findFragmentByTag(MicroLibActivity.FRAG_FAVORITE).getView();
        assertNotNull(favourites);
        assertTrue(AccountStandIn.await(() -> texts(favourites).equals(Arrays.asList("Chamomile", activity.getString(R.string.micro_lib_history_title), "Chamomile"))));
    }
}
