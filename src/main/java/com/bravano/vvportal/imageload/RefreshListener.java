/*
 * Callback contract with a single refresh signal that takes no arguments.
 */
package com.bravano.vvportal.imageload;

public interface RefreshListener {

    void onRefresh();
}
