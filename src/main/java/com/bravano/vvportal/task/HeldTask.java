package com.bravano.vvportal.task;

/**
 * Work whose state a retained {@link com.bravano.vvportal.fragment.data.HolderFragment} keeps across configuration changes.
 */
public interface HeldTask {
}
