package com.yy.yycloud.bs2.uploader;

import java.io.InputStream;

/**
 * Uploads one stream to one object of a bucket; made by Bs2Manager.createUploader.
 */
public interface IUploader {

    int init(String bucket, String key, InputStream stream, IUploaderTokenDelegate tokenDelegate);

    void setContentType(String type);

    int start();

    int stop();

    int pause();

    int resume();

    String getDownloadUrl();

    int addEventListener(IUploaderEventListener listener);

    int removeEventListener(IUploaderEventListener listener);

    int setUploadBlockSize(long size);

    /** Called on the main thread. */
    interface IUploaderEventListener {
        void onStart(IUploader uploader);

        void onProcess(IUploader uploader, float percent, long totalLen, long currentLen);

        void onComplete(IUploader uploader, String downloadUrl);

        void onError(IUploader uploader, int errorCode);
    }

    /** Gives the app server's token for one request on one object. */
    interface IUploaderTokenDelegate {
        String getToken(String bucketName, String key, String method);
    }
}
