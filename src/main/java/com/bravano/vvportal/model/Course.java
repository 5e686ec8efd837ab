/*
 * Holds one course's open, lock and pay codes, its sort index, level and time window, plus a value
 * derived from the name once in the constructor; the predicates turn the numeric codes into
 * booleans.
 */
package com.bravano.vvportal.model;

import com.bravano.vvportal.util2.DisplayUtils;

import java.io.Serializable;

public class Course implements Serializable {
    public int courseId;
    public int openState;
    public int lockState;
    public int progress;
    public int sortIndex;
    public String name;
    public int nameHash;
    public int payType;
    public int level;
    public long startTime;
    public long endTime;

    public Course(int pCourseId, int pOpenState, int pLockState, int pProgress, int pSortIndex, String pName,
                  int pPayType, int pLevel, long pStartTime, long pEndTime) {
        courseId = pCourseId;
        openState = pOpenState;
        lockState = pLockState;
        progress = pProgress;
        sortIndex = pSortIndex;
        name = pName;
        // nameHash is computed only here, so assigning name later leaves it out of step with the
        // new name.
        nameHash = DisplayUtils.parseColorSafe(pName);
        payType = pPayType;
        level = pLevel;
        startTime = pStartTime;
        endTime = pEndTime;
    }

    public boolean isOpen() {
        return openState == 1;
    }

    /**
     * lockState 2 and 1 are the only codes recognised; any other value makes isLocked and
     * isUnlocked both return false.
     */
    public boolean isLocked() {
        return lockState == 2;
    }

    public boolean isUnlocked() {
        return lockState == 1;
    }

    /**
     * payType 1 and 2 are the only codes recognised; any other value makes isPaid and isFree both
     * return false.
     */
    public boolean isPaid() {
        return payType == 1;
    }

    public boolean isFree() {
        return payType == 2;
    }
}
