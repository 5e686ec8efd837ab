/*
 * Callback contract with a single click notification that takes no arguments.
 */
package com.bravano.vvportal.imageload;

/**
 * 功能描述：点击事件回调
 */

public interface ClickListener {

    void onClick();
}
