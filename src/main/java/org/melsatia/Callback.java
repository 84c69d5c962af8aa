package org.melsatia;

/**
 * Listener that receives progress values and a signal when everything finishes.
 */
public interface Callback {
    /**
     * @param progress 进度
     */
    void onProgress(long progress);

    /**
     * 全部结束
     */
    void onComplete();
}
