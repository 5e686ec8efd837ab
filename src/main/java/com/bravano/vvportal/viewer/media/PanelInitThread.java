/*
 * Runs CacheLock.loadPanel for one panel on a background thread, passing a string from DemoTool,
 * and only logs any failure.
 */
package com.bravano.vvportal.viewer.media;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.logs.ErrorLogger;

class PanelInitThread extends Thread {
    final CacheLock panel;

    PanelInitThread(CacheLock panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        try {
            String his = DemoTool.socialEIrelia(new int[]{0});

            CacheLock.loadPanel(panel, his);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
