/*
 * Serializable pairing of a Series with a position, label and sortOrder. Equality and hashing use
 * series, position and label but not sortOrder, and the series check goes through Series.equals,
 * so items wrapping distinct but equal Series objects compare equal.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;

public class SeriesItem implements Serializable{

    public int sortOrder;
    public Series series;
    public int position;
    public String label;

    public SeriesItem(Series series, int position, String label, int sortOrder) {
        this.sortOrder = sortOrder;
        this.series = series;
        this.position = position;
        this.label = label;
    }

    // region Equals And HashCode
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SeriesItem.class != o.getClass()) return false;

        SeriesItem that = (SeriesItem) o;

        if (position != that.position) return false;
        if (series != null ? !series.equals(that.series) : that.series != null) return false;
        return label != null ? label.equals(that.label) : that.label == null;

    }

    @Override
    public int hashCode() {
        // A null series contributes 0 before position and label are mixed in with the usual
        // multiply-by-31 steps.
        int result = series != null ? series.hashCode() : 0;
        result = 31 * result + position;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
    // endregion
}
