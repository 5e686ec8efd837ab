package com.bravano.vvportal.viewer.epub.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.touchv.aXXjBG1.R;

/**
 * Dialog with the catalog and the bookmarks of the EPUB.
 */
public class EpubMenuFragment extends DialogFragment implements View.OnClickListener {
    private TextView catalogTab, bookmarkTab;
    private int containerId;

    public static EpubMenuFragment newInstance() {
        return new EpubMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        catalogTab = tab(context, tabs, R.string.epub_toolbar_catalog, padding);
        bookmarkTab = tab(context, tabs, R.string.epub_toolbar_bookmark, padding);
        root.addView(tabs);
        FrameLayout content = new FrameLayout(context);
        containerId = View.generateViewId();
        content.setId(containerId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {
            show(new CatalogFragment());
        }
        return root;
    }

    /**
     * Places the dialog under the tool bar.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window == null || !(getActivity() instanceof CatalogFragment.CatalogListener)) {
            return;
        }
        int[] location = ((CatalogFragment.CatalogListener) getActivity()).getToolBarLocation();
        if (location != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = location[0];
            lp.y = location[1] + location[3];
            lp.width = location[2];
            window.setAttributes(lp);
        }
    }

    private TextView tab(Context context, LinearLayout tabs, int text, int padding) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(this);
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    private void show(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        show(v == bookmarkTab ? new BookmarkFragment() : new CatalogFragment());
    }
}
