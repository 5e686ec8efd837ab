package com.bravano.vvportal.viewer.epub.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.viewer.activity.EpubActivity;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.page.EpubPageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Bookmarks of the EPUB; a chosen bookmark opens its page.
 */
public class BookmarkFragment extends Fragment {

    public interface BookmarkListener {
        /**
         * @param position index in the state's bookmarks
         */
        void onBookmarkSelected(int position);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> items = new ArrayList<>();
        EpubActivity activity = (EpubActivity) getActivity();
        if (activity != null && activity.bookState != null) {
            SimpleDateFormat format = new SimpleDateFormat(getString(R.string.sts_19032), Locale.getDefault());
            for (EpubHighlight bookmark : activity.bookState.bookmarks) {
                items.add(EpubPageManager.getInstance().getChapterTitle(bookmark.chapter) + "  "
                        + format.format(new Date(bookmark.time * 1000L)));
            }
        }
        if (items.isEmpty()) {
            TextView empty = new TextView(inflater.getContext());
            empty.setText(R.string.epub_menu_empty_bookmarks);
            return empty;
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof BookmarkListener) {
                    ((BookmarkListener) getActivity()).onBookmarkSelected(position);
                }
            }
        });
        return list;
    }
}
