/*
 * Holds a product entry's texts, code and ranking values. Once at construction it derives four
 * integers from title, subtitle, description and url through DisplayUtils.parseColorSafe. The
 * category and level predicates each test for the value 2.
 */
package com.bravano.vvportal.model;

import com.bravano.vvportal.util2.DisplayUtils;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    public String code;
    public int category;
    public int level;
    public String title;
    public String url;
    public int urlHash;
    public int titleHash;
    public String subtitle;
    public int subtitleHash;
    public String description;
    public int descriptionHash;
    public int total;
    public int sortIndex;
    public int weight;

    /**
     * The parameter order starts with title and subtitle, unlike the field order. The derived
     * values are computed last because they read the fields just assigned.
     */
    public ProductInfo(String title, String subtitle, String code, int category, int level, String description, String url, int sortIndex, int weight, int total) {
        this.code = code;
        this.category = category;
        this.level = level;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.url = url;
        this.sortIndex = sortIndex;
        this.weight = weight;
        this.total = total;

        initDefaults();
        computeHashes();
    }

    private void initDefaults() {
    }

    /**
     * Each derived value is computed only here, so assigning title, subtitle, description or url
     * afterwards leaves the matching hash unchanged.
     */
    private void computeHashes() {
        titleHash = DisplayUtils.parseColorSafe(title);
        subtitleHash = DisplayUtils.parseColorSafe(subtitle);
        descriptionHash = DisplayUtils.parseColorSafe(description);
        urlHash = DisplayUtils.parseColorSafe(url);
    }

    public boolean isCategoryTwo() {
        return category == 2;
    }

    public boolean isLevelTwo() {
        return level == 2;
    }
}
