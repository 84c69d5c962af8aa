package com.pritetix.dancingcactus;

/**
 * Receives the progress of AudioDownloader.downloadSongs.
 */
public interface ProgressListener {
    public void setIndicator(int totalSize);
    /**
     * A nonzero reply asks the download to stop.
     */
    public int onBytesRead(long bytes);
    public void setPercent(int percent);
    public void setTrack(int track);
    public void onFinished();
}
