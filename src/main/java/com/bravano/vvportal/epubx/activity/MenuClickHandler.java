/*
 * Bridges menu clicks in EPubXActivity to EventBus subscribers, reading the activity's reader
 * state at the moment of the click.
 */
package com.bravano.vvportal.epubx.activity;

import android.view.MenuItem;

import com.bravano.vvportal.reader.model.PaddingStyle;

import org.greenrobot.eventbus.EventBus;

/*
 * Posts the clicked menu item together with the current page.
 */
class MenuClickHandler implements MenuItem.OnMenuItemClickListener {
    final EPubXActivity activity;

    MenuClickHandler(EPubXActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        EventBus.getDefault().post(new PaddingStyle(activity.readerState.currentPage, id));

        // The null check covers clicks made while no action mode is active; when one is open, it
        // is finished after the event is posted.
        if (activity.actionMode != null) {
            activity.actionMode.finish();
        }
        // Returning true marks the click as consumed, so no further handling runs for this item.
        return true;
    }
}
