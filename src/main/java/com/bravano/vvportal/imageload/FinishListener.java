/*
 * Callback contract with a single completion signal that takes no arguments.
 */
package com.bravano.vvportal.imageload;

public interface FinishListener {

    void onFinish();
}
