/*
 * Callbacks for one file download, where onBytesRead returns a value to the downloader.
 */
package com.pritetix.dancingcactus;

public interface DownloadListener {
    public void onStart();
    public long onBytesRead(long bytes);
    public void onProgress(int percent);
    public void onFinish();

}
