/*
 * Wraps a ComponentInfo with a name that starts null and is set separately after construction.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.ComponentInfo;

public class NamedRef {
    public ComponentInfo ref;
    public String name;

    public NamedRef(ComponentInfo componentInfo) {
        this.ref = componentInfo;
    }
}
