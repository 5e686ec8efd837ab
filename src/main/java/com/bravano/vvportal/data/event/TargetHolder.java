/*
 * Wraps one mutable CacheEntry reference in the public field target.
 */
package com.bravano.vvportal.data.event;

import com.bravano.vvportal.coursecache.CacheEntry;

public class TargetHolder {
    public CacheEntry target;

    public TargetHolder(CacheEntry target) {
        this.target = target;
    }
}
