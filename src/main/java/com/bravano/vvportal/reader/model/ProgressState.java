/*
 * Pairs an int progress value with a finished flag, both fixed by the constructor.
 */
package com.bravano.vvportal.reader.model;

public class ProgressState {
    private int progress;
    private boolean finished;

    public ProgressState(int progress, boolean finished) {
        this.progress = progress;
        this.finished = finished;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }
}
