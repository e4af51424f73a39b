/*
 * Holds the state of one download of bucket/key into a local temp file and serves as the handle
 * callers use to control it. init fixes the bucket, key and temp path, and setToken stores the
 * Authorization value. start and resume hand the job to the DownloadManager queue. The
 * DownloadTask then reads these fields and writes back the result code, error text, byte range,
 * server tag and priority. Control methods only change the integer state, which the running task
 * polls between reads (1 started, 2 paused, 3 resumed, 4 stopped), and the notify methods fan
 * events out to listeners.
 */
package com.yy.yycloud.bs2.downloader.core;

import com.yy.yycloud.bs2.BS2Constants;
import com.yy.yycloud.bs2.downloader.IDownloader;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DownloadJob implements IDownloader {
    private String bucket;
    private String fileKey;
    private String downloadFile;
    private String token;
    private int state;
    private Set<IDownloaderEventListener> listeners = new HashSet<IDownloaderEventListener>();
    private DownloadTask task;
    /**
     * Holds the current write offset and the end offset of the range being written; getProgress
     * returns its percentage.
     */
    private ProgressInfo progress;
    private String errorMessage = "";
    /**
     * Stays FAILED until the task sets SUCCESS when it starts and later stores its final code.
     */
    private int resultCode = BS2Constants.ResultCode.FAILED;
    private String serverTag;
    private Integer priority;
    private long totalSize;
    private long downloadedBytes;


    /**
     * One task per job, reused on every enqueue. The progress starts at 0 of 1, a nonzero total,
     * until the task sets a range.
     */
    public DownloadJob() {
        task = new DownloadTask(this);
        progress = new ProgressInfo(0L, 1L);
    }

    @Override
    public synchronized int init(String bucket, String key) {
        if (bucket == null || key == null) {
            return BS2Constants.ResultCode.INVALID_PARAM;
        }
        this.bucket = bucket;
        this.fileKey = key;

        DownloadCache cache = new DownloadCache();
        // DownloadCache derives the temp path from this bucket/key string. DownloadTask later
        // strips a trailing ".tmp" from it to form the final file name.
        downloadFile = cache.getTempFilePath("://" + this.bucket + "/" + this.fileKey);
        return BS2Constants.ResultCode.SUCCESS;
    }

    @Override
    public synchronized String getBucket() {
        return bucket;
    }

    @Override
    public synchronized String getFileKey() {
        return fileKey;
    }

    @Override
    public synchronized int setToken(String token) {
        if (token == null) {
            return BS2Constants.ResultCode.INVALID_PARAM;
        }
        this.token = token;
        // Returns TOKEN_SET rather than SUCCESS for a non-null token.
        return BS2Constants.ResultCode.TOKEN_SET;
    }

    @Override
    public synchronized String getToken() {
        return token;
    }

    @Override
    public synchronized int start() {
        if (this.bucket == null) {
            return BS2Constants.ResultCode.INVALID_PARAM;
        }

        state = 1;
        return DownloadManager.getInstance().enqueue(this);
    }

    @Override
    public synchronized int pause() {
        // Only sets the flag. The running task notices it at its next buffer read and returns
        // PAUSED, keeping the partial temp file for a later resume.
        state = 2;
        return BS2Constants.ResultCode.SUCCESS;
    }

    @Override
    public synchronized int resume() {
        // Enqueues the job again. The new run sends a Range request starting at the temp file's
        // current length.
        state = 3;
        return DownloadManager.getInstance().enqueue(this);
    }

    @Override
    public synchronized int stop() {
        // The task sees state 4 after its next read, then closes and deletes the temp file and
        // returns STOPPED.
        state = 4;
        return BS2Constants.ResultCode.SUCCESS;
    }

    @Override
    public synchronized int deleteTempFile() {
        state = 4;
        File f = new File(downloadFile);

        if (f.delete()) {
            return BS2Constants.ResultCode.SUCCESS;
        }
        return BS2Constants.ResultCode.FAILED;
    }

    @Override
    public synchronized String getDownloadFile() {
        return downloadFile;
    }

    @Override
    public int addEventListener(IDownloaderEventListener listener) {
        if (listeners.add(listener)) {
            return BS2Constants.ResultCode.SUCCESS;
        } else {
            return BS2Constants.ResultCode.FAILED;
        }
    }

    @Override
    public int removeEventListener(IDownloaderEventListener listener) {
        if (listeners.remove(listener)) {
            return BS2Constants.ResultCode.SUCCESS;
        } else {
            return BS2Constants.ResultCode.FAILED;
        }
    }


    public synchronized DownloadTask getTask() {
        return task;
    }

    public synchronized int getState() {
        return state;
    }

    public void notifyProgress(float progress, long downloadedBytes, long totalBytes) {
        Iterator<IDownloaderEventListener> it = listeners.iterator();
        while (it.hasNext()) {
            IDownloaderEventListener listener = it.next();
            listener.onProcess(this, progress, downloadedBytes, totalBytes);
        }
    }

    /**
     * State 1 calls onStart and 2 calls onComplete with the temp path held in downloadFile. Any
     * other value calls onError with errorCode.
     */
    public void notifyState(int state, int errorCode) {
        Iterator<IDownloaderEventListener> it = listeners.iterator();
        while (it.hasNext()) {
            IDownloaderEventListener listener = it.next();
            switch (state) {
                case 1:
                    listener.onStart(this);
                    break;
                case 2:
                    listener.onComplete(this, downloadFile);
                    break;
                default:
                    listener.onError(this, errorCode);
                    break;
            }
        }
    }

    public synchronized String getServerTag() {
        return this.serverTag;
    }

    public synchronized void setServerTag(String tag) {
        this.serverTag = tag;
    }

    protected synchronized void setErrorMessage(String msg) {
        errorMessage = msg;
    }

    protected synchronized String getErrorMessage() {
        return errorMessage;
    }

    protected synchronized void setResultCode(int code) {
        resultCode = code;
    }

    protected synchronized int getResultCode() {
        return resultCode;
    }

    /**
     * The task calls this with the current write offset and the expected end. For example, (1000,
     * 5000) when resuming at byte 1000 with 4000 bytes to come, so getProgress reflects 1000 of
     * 5000.
     */
    protected synchronized void setRange(long rangeStart, long rangeEnd) {
        progress.setProgress(rangeStart);
        progress.setTotal(rangeEnd);
    }

    protected synchronized long getRangeStart() {
        return progress.getProgress();
    }

    protected synchronized long getRangeEnd() {
        return progress.getTotal();
    }

    protected synchronized float getProgress() {
        return progress.getPercent();
    }

    public synchronized Integer getPriority() {
        return priority;
    }

    public synchronized void setPriority(Integer priority) {
        this.priority = priority;
    }

    public synchronized long getTotalSize() {
        return this.totalSize;
    }

    public synchronized void setTotalSize(long tsSize) {
        this.totalSize = tsSize;
    }

    public synchronized long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public synchronized void setDownloadedBytes(long bytes) {
        this.downloadedBytes = bytes;
    }
}
