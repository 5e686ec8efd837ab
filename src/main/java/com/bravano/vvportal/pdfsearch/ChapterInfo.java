/*
 * Describes one chapter of a source, with its title, summary, page ranges and string attributes.
 */
package com.bravano.vvportal.pdfsearch;

import java.util.List;
import java.util.Map;

public class ChapterInfo {
    public String source;
    public int index;
    public String title;
    public String summary;
    public List<PageRange> ranges;
    public Map<String, String> attributes;

    public static class PageRange {
        public int start;
        public int end;
        public int count;

        /**
         * end is inclusive, derived as start + count - 1: start 10 with count 3 gives end 12, and
         * a count of 0 gives end = start - 1.
         */
        public PageRange(int start, int count) {
            this.start = start;
            this.count = count;
            this.end = start + count - 1;
        }
    }
}
