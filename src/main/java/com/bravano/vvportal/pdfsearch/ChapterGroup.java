/*
 * Plain data holder for a named group with a path, title/subtitle labels and tags, plus a
 * completeness check.
 */
package com.bravano.vvportal.pdfsearch;

import android.text.TextUtils;

import java.util.List;

public class ChapterGroup {
    public String path;
    public String name;
    public List<ChapterLabel> labels;
    public List<String> tags;

    /**
     * True only when name and path are non-empty and both lists are non-null with at least one
     * entry, so an empty tags list fails the check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(path) &&
                labels != null && !labels.isEmpty() &&
                tags != null && !tags.isEmpty();
    }

    public static class ChapterLabel {
        public String title;
        public String subtitle;

        public ChapterLabel(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
