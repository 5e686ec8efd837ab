/*
 * Mutable holder for one page's styled text, page number, start and end offsets, and integer-pair
 * row ranges, a list that starts empty.
 */
package com.bravano.vvportal.pdfsearch.model;

import android.text.SpannableStringBuilder;
import android.util.Pair;

import java.util.ArrayList;

public class PageText {
    public ArrayList<Pair<Integer, Integer>> rowRanges = new ArrayList<>();
    public int pageNo;
    public SpannableStringBuilder text;
    public int startOffset;
    public int endOffset;
}
