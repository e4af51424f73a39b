/*
 * Contract for a controllable download. init names the bucket and key, setToken supplies
 * authorization, and start, pause, resume and stop steer the transfer. Listeners hear about the
 * start, progress, completion with the local file path, and errors; control calls return int
 * codes.
 */
package com.yy.yycloud.bs2.downloader;

/**
 * Downloads one object of a bucket into the download cache.
 */
public interface IDownloader {

    int init(String bucket, String key);

    String getBucket();

    String getFileKey();

    int setToken(String token);

    String getToken();

    int start();

    int pause();

    int resume();

    int stop();

    int deleteTempFile();

    String getDownloadFile();

    int addEventListener(IDownloaderEventListener listener);

    int removeEventListener(IDownloaderEventListener listener);

    /** Called on the main thread. */
    interface IDownloaderEventListener {
        void onStart(IDownloader downloader);

        /**
         * Progress arrives both as a fraction and as downloaded and total byte counts.
         */
        void onProcess(IDownloader downloader, float progress, long downloadedBytes, long totalBytes);

        void onComplete(IDownloader downloader, String file);

        void onError(IDownloader downloader, int errorCode);
    }
}
