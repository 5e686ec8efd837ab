package com.bravano.vvportal.viewer.epub.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.viewer.epub.page.EpubPageManager;
import com.stsepub.EpubToc;

import java.util.ArrayList;

/**
 * Table of contents of the EPUB; a chosen entry opens its chapter.
 */
public class CatalogFragment extends Fragment {

    public interface CatalogListener {
        /**
         * @param chapterIndex 1-based chapter
         * @param percentage   read part of the chapter to show, 0..1
         */
        void onChapterSelected(int chapterIndex, float percentage);

        /**
         * @return x, y, width and height of the tool bar on the screen, or null
         */
        int[] getToolBarLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<EpubToc> tocList = EpubPageManager.getInstance().getTocList();
        ArrayList<String> titles = new ArrayList<>();
        for (EpubToc toc : tocList) {
            StringBuilder title = new StringBuilder();
            for (int i = 1; i < toc.m_nLevel; i++) {
                title.append("    ");
            }
            titles.add(title.append(toc.m_szText == null ? "" : toc.m_szText.trim()).toString());
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof CatalogListener) {
                    ((CatalogListener) getActivity()).onChapterSelected(tocList.get(position).m_nChapter, 0);
                }
            }
        });
        return list;
    }
}
