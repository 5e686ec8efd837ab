/*
 * Callback contract with two onDataLoaded overloads, one reporting a loaded Channel and one a
 * loaded Annotation.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.model.Annotation;
import com.bravano.vvportal.model.Channel;

public interface ActivityDataListener {

    void onDataLoaded(Channel channel);

    void onDataLoaded(Annotation annotation);
}
