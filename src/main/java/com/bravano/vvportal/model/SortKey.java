/*
 * Gives sort keys whose natural order is descending: first by rank, then by sequence. Equality
 * instead compares sequence, groupId and rank.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;
import java.util.Objects;

public class SortKey implements Serializable , Comparable<SortKey> {

    public int sequence;
    public int groupId;
    public int rank;
    public boolean selected;

    public SortKey(int groupId, int rank, int sequence) {
        this.groupId = groupId;
        this.rank = rank;
        this.sequence = sequence;
    }

    @Override
    public int compareTo(SortKey o) {
        int res;
        //先比较rank
        res = rank - o.rank;
        //若是rank相同，则按照sequence顺序
        if(res == 0) {
            res = sequence - o.sequence;
        }
        //降序排列
        return -res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortKey sortKey = (SortKey) o;

        if (sequence != sortKey.sequence) return false;
        if (groupId != sortKey.groupId) return false;
        return rank == sortKey.rank;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sequence, groupId, rank, selected);
    }
}
