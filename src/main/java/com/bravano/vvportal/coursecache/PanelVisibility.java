/*
 * Enumerates three panel states: top hidden, bottom hidden, everything shown.
 */
package com.bravano.vvportal.coursecache;

public enum PanelVisibility {
    HIDE_TOP, HIDE_BOT, SHOW_ALL
}
