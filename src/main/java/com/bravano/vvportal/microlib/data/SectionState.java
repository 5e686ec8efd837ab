/*
 * Holds an enabled flag and a private level from the constructor, plus a list of Channel sections
 * and a Course header, both null until assigned.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Course;

import java.util.List;

public class SectionState {
    public boolean enabled;
    private int level;
    public List<Channel> sections;
    public Course header;

    public SectionState(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }
}
