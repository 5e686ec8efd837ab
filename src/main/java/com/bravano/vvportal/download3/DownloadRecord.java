/*
 * Holds two BigPdfMap values and two DownloadTask lists, labelled source and target, behind plain
 * getters and setters with no checks.
 */
package com.bravano.vvportal.download3;

import com.bravano.vvportal.model.book.BigPdfMap;
import com.bravano.vvportal.model.book.DownloadTask;

import java.util.ArrayList;

public class DownloadRecord {
    /**
     * Each field stays null until its setter is called; nothing here fills in defaults or checks
     * values.
     */
    private BigPdfMap sourceInfo;

    private BigPdfMap targetInfo;

    /**
     * The getters return these same list objects, so a caller that adds to or removes from a
     * returned list changes this record.
     */
    private ArrayList<DownloadTask> sourceList;
    private ArrayList<DownloadTask> targetList;

    public ArrayList<DownloadTask> getSourceList() {
        return sourceList;
    }

    public void setSourceInfo(BigPdfMap sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setSourceList(ArrayList<DownloadTask> sourceList) {
        this.sourceList = sourceList;
    }

    public BigPdfMap getSourceInfo() {
        return sourceInfo;
    }

    public void setTargetInfo(BigPdfMap targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTargetList(ArrayList<DownloadTask> targetList) {
        this.targetList = targetList;
    }

    public BigPdfMap getTargetInfo() {
        return targetInfo;
    }

    public ArrayList<DownloadTask> getTargetList() {
        return targetList;
    }
}
