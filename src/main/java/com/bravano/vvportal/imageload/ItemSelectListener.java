/*
 * Callback contract that reports a selection as a Channel together with a Section.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Section;

public interface ItemSelectListener {

    void onItemSelected(Channel channel, Section section);
}
