/*
 * Contract with toggled and active state queries plus a toggle notification that carries a type.
 */
package com.bravano.vvportal.imageload;

public interface ToggleListener {

    boolean isToggled();

    boolean isActive();

    void onToggle(boolean toggled, int type);
}
