/*
 * Retained fragment with no view that holds viewer objects and computed data across activity
 * recreation. setRetainInstance keeps the same instance, so the toolbar helper, search panel,
 * DataLoadTask, device type, page text with chapter map, and per-page rectangles stored here
 * survive a configuration change. clearCache empties the collections in place and drops them, and
 * releaseCache simply delegates to it.
 */
package com.bravano.vvportal.pagerender;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Pair;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.download3.DeviceType;
import com.bravano.vvportal.pdfsearch.ChapterInfo;
import com.bravano.vvportal.pdfsearch.model.PageText;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.viewer.pdf.toolbar.BookToolBarFragment;
import com.bravano.vvportal.pdf.DataLoadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuCache extends BaseFragment {
    private BookToolBarFragment toolbarHelper;
    private ViewerSearchFragment searchPanel;
    private DataLoadTask menuController;
    private DeviceType deviceType;
    private Pair<List<PageText>, Map<Integer, ChapterInfo>> pageData;
    private Map<Integer, Pair<RectF, HashMap<Integer, RectF>>> rectMap;

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so every field below, alive when the host activity is destroyed
        // and recreated for a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void releaseCache() {
        clearCache();
    }

    /**
     * Clears the list and map inside pageData before dropping the pair, so any other holder of
     * those same collections also sees them empty; the toolbar, search panel, DataLoadTask and
     * device type references are left in place.
     */
    public void clearCache() {
        if (pageData != null) {
            if (pageData.first != null) pageData.first.clear();
            if (pageData.second != null) pageData.second.clear();
            pageData = null;
        }

        if (rectMap != null) {
            rectMap.clear();
            rectMap = null;
        }
    }

    // getters & setters

    public BookToolBarFragment getToolbarHelper() {
        return toolbarHelper;
    }

    public void setToolbarHelper(BookToolBarFragment toolbarHelper) {
        this.toolbarHelper = toolbarHelper;
    }

    public ViewerSearchFragment getSearchPanel() {
        return searchPanel;
    }

    public void setSearchPanel(ViewerSearchFragment searchPanel) {
        this.searchPanel = searchPanel;
    }

    public DataLoadTask getMenuController() {
        return menuController;
    }

    public void setMenuController(DataLoadTask menuController) {
        this.menuController = menuController;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Pair<List<PageText>, Map<Integer, ChapterInfo>> getPageData() {
        return pageData;
    }

    public void setPageData(Pair<List<PageText>, Map<Integer, ChapterInfo>> pageData) {
        this.pageData = pageData;
    }

    public void putRect(Pair<RectF, HashMap<Integer, RectF>> rect, int pageIndex) {
        // The map is created on the first put; a repeated pageIndex replaces the earlier entry.
        if (rectMap == null) rectMap = new HashMap<>();
        rectMap.put(pageIndex, rect);
    }

    public Pair<RectF, HashMap<Integer, RectF>> getRect(int pageIndex) {
        // Returns null both when nothing has been stored yet and when this page has no entry.
        if (rectMap != null) {
            return rectMap.get(pageIndex);
        }
        return null;
    }
}
