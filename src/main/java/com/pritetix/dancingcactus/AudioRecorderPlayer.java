package com.pritetix.dancingcactus;

import android.widget.ProgressBar;

/**
 * Holds the repeat ranges of the cactus video and shows the recorder's state on its indicator.
 */
public class AudioRecorderPlayer {
    /**
     * Four {from, to} ranges of the cactus video in milliseconds.
     */
    public static int[][] repeatRanges = {{1000, 3000}, {3000, 5000}, {5000, 7000}, {7000, 9000}};

    private final ProgressBar indicator;
    private boolean ready;

    public AudioRecorderPlayer(ProgressBar indicator) {
        this.indicator = indicator;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void updateIndicator(int value) {
        indicator.setProgress(value);
    }
}
