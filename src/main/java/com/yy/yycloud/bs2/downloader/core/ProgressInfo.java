/*
 * Mutable pair of bytes done and total size for one download, with a fractional completion ratio.
 */
package com.yy.yycloud.bs2.downloader.core;

public class ProgressInfo {

    private long progress;
    private long total; //总大小

    protected ProgressInfo(long progress, long total) {
        this.progress = progress;
        this.total = total;

    }

    protected long getProgress() {
        return progress;
    }
    protected long getTotal() {
        return total;
    }
    protected void setProgress(long p) { this.progress = p; }
    protected void setTotal(long t) { this.total = t; }

    /**
     * Returns a fraction, not a percentage: 50 of 200 gives 0.25. A zero total returns 0 instead
     * of dividing.
     */
    protected float getPercent() {
        if (total == 0) {
            return 0;
        } else {
            float p = progress;
            float t = total;
            return p/t;
        }
    }

    @Override
    public String toString() {
        return "ProgressInfo{" +
                "progress=" + progress +
                ", total=" + total +
                '}';
    }
}
