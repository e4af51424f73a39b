/*
 * Contract for deleting one object. deleteFile takes the bucket, key and token, and the getters
 * return them. Listeners registered here receive start, success and failure events, each with an
 * int code.
 */
package com.yy.yycloud.bs2.delete;

/**
 * Deletes one object of a bucket.
 */
public interface IDeleter {

    int deleteFile(String bucket, String fileKey, String token);

    String getFileKey();

    String getBucket();

    String getToken();

    int addEventListener(IDeleterEventListener listener);

    int removeEventListener(IDeleterEventListener listener);

    /** Called on the main thread. */
    interface IDeleterEventListener {
        void onDeleteStart(IDeleter deleter, int code);

        void onDeleted(IDeleter deleter, int code);

        void onDeleteFailed(IDeleter deleter, int code);
    }
}
