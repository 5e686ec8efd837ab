/*
 * Callback contract that reports an integer count for a string tag.
 */
package com.bravano.vvportal.imageload;

public interface CountUpdateListener {

    void onCountUpdate(String tag, int count);
}
