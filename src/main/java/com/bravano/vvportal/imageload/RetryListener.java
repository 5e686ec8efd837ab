/*
 * Callback contract with a single retry signal that takes no arguments.
 */
package com.bravano.vvportal.imageload;

public interface RetryListener {

    void onRetry();
}
