/*
 * Uploads one input stream to a bucket and key through a TransferManager, with start, pause or
 * stop, resume, and listener callbacks delivered on the Android main thread. init must run before
 * start, because the progress listener posts every event through the main-looper handler that init
 * creates. start and resume build requests whose listener first calls fetchDownloadUrl on the
 * completion event, then posts the event. The handler reports progress, dispatches start, complete
 * or fail to each listener, and clears the transfer state after completion. The class is also its
 * own session credentials, passing token requests to the delegate from init.
 */
package com.yy.yycloud.bs2.uploader.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.ResultCode;
import com.yy.yycloud.bs2.request.TransferRequest;
import com.yy.yycloud.bs2.request.UploadFileRequest;
import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressEventType;
import com.yy.yycloud.bs2.event.ProgressListenerAdapter;
import com.yy.yycloud.bs2.dns.SmartDnsResolver;
import com.yy.yycloud.bs2.transfer.PersistableTransfer;
import com.yy.yycloud.bs2.transfer.PersistableMultipartUpload;
import com.yy.yycloud.bs2.transfer.TransferManager;
import com.yy.yycloud.bs2.transfer.TransferProgress;
import com.yy.yycloud.bs2.transfer.Upload;
import com.yy.yycloud.bs2.transfer.result.UploadResult;
import com.yy.yycloud.bs2.uploader.IUploader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 上传器
 * 
 */
public class UploaderImpl implements BS2SessionCredentials, IUploader {

    private String bucketName;

    private String objectKey;

    private InputStream inputStream;

    private String contentType;

    /**
     * Defaults to 1 MiB (1024 * 1024 = 1048576 bytes) and is read only when start builds a
     * request, so a change affects the next start.
     */
    private long uploadBlockSize;

    private IUploaderTokenDelegate tokenDelegate;

    /**
     * A HashSet, so adding the same listener twice fails; it is iterated on the main thread by the
     * handler and on the transfer's event thread by fetchDownloadUrl.
     */
    private Set<IUploaderEventListener> listeners = new HashSet<IUploaderEventListener>();

    private Handler eventHandler;

    private String downloadUrl;

    private TransferManager transferManager;

    /**
     * Non-null while a transfer exists; start returns early when it is set, and it is cleared on
     * completion or on an interrupted result fetch.
     */
    private Upload upload;

    /**
     * Resumable state returned by cancel; resume consumes it and sets it back to null.
     */
    private PersistableMultipartUpload pausedTransfer;

    public UploaderImpl() {
        uploadBlockSize = 1024 * 1024;
        // Passing this as credentials makes the transfer manager call back into getSessionToken
        // whenever it needs a token.
        transferManager = new TransferManager(this, new SmartDnsResolver());
    }

    @Override
    public int init(String bucket, String key, InputStream stream, IUploaderTokenDelegate tokenDelegate) {
        // Any null argument returns INVALID_PARAMETER and leaves every field unchanged; the
        // content type is optional and set separately.
        if (null == bucket || null == key || null == stream || null == tokenDelegate) {
            return ResultCode.INVALID_PARAMETER;
        }
        this.bucketName = bucket;
        this.objectKey = key;
        this.inputStream = stream;

        synchronized (this) {
            this.tokenDelegate = tokenDelegate;
        }

        // Bound to the main looper, so every listener callback runs on the UI thread, whichever
        // thread raised the event.
        eventHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ProgressEvent event = (ProgressEvent) msg.obj;
                // For each listener, progress is reported first when a transfer exists, then the
                // event-specific callback; other event types produce only onProcess.
                for (IUploaderEventListener listener : listeners) {
                    if (null != upload) {
                        TransferProgress transferProgress = upload.getProgress();
                        listener.onProcess(UploaderImpl.this, (float) (transferProgress.getPercentTransferred()),
                                transferProgress.getTotalBytesToTransfer(), transferProgress.getBytesTransferred());
                    }
                    switch (event.getEventType()) {
                        case TRANSFER_STARTED_EVENT:
                            listener.onStart(UploaderImpl.this);
                            break;
                        case TRANSFER_COMPLETED_EVENT:
                            listener.onComplete(UploaderImpl.this, downloadUrl);
                            break;
                        case TRANSFER_FAILED_EVENT:
                            listener.onError(UploaderImpl.this, ResultCode.UPLOAD_FAILED);
                            break;
                    }
                }
                // Runs after all listeners, so onComplete has already seen the url; clearing lets
                // a later start begin a new transfer.
                if (event.getEventType() == ProgressEventType.TRANSFER_COMPLETED_EVENT) {
                    upload = null;
                    pausedTransfer = null;
                }
            }
        };

        return ResultCode.SUCCESS;
    }

    @Override
    public void setContentType(String type) {
        this.contentType = type;
    }

    @Override
    public int start() {
        // A second start while a transfer exists returns SUCCESS without launching another.
        if (null != upload) {
            return ResultCode.SUCCESS;
        }
        try {
            UploadFileRequest request = new UploadFileRequest();
            // The request's end is set from uploadBlockSize and its start from
            // inputStream.available(), which can throw the IOException mapped to FAILED below.
            request.setBucket(bucketName).setKey(objectKey).setStream(inputStream).setEnd(uploadBlockSize)
                    .setStart(inputStream.available()).setProgressListener(new ProgressListenerAdapter() {
                        @Override
                        public void onProgressEvent(ProgressEvent event) {
                            // On completion the result is fetched before posting; false means the
                            // wait was interrupted and listeners were already told of the failure.
                            if (!fetchDownloadUrl(event)) {
                                return;
                            }
                            Message msg = eventHandler.obtainMessage();
                            msg.obj = event;
                            msg.sendToTarget();
                        }

                        @Override
                        public void onPersistableTransferEvent(PersistableTransfer transfer) {

                        }
                    });
            if (null != contentType) {
                request.setContentType(contentType);
            }
            upload = transferManager.upload(request);
        } catch (IOException e) {
            return ResultCode.FAILED;
        }
        return ResultCode.SUCCESS;
    }

    /**
     * Behaves like pause: the transfer is cancelled and its state kept for resume. upload stays
     * set, so start keeps returning SUCCESS without a new transfer until resume replaces it.
     */
    @Override
    public int stop() {
        if (null == upload) {
            Log.e("UploaderImpl", "unable to stop,need to start upload first");
            return ResultCode.INVALID_PARAMETER;
        }
        // A null state from cancel is reported as FAILED, and resume will then refuse to run.
        pausedTransfer = upload.cancel();
        if(null == pausedTransfer){
            return ResultCode.FAILED;
        }
        return ResultCode.SUCCESS;
    }

    @Override
    public int pause() {
        if (null == upload) {
            Log.e("UploaderImpl", "unable to pause, need to start upload first");
            return ResultCode.INVALID_PARAMETER;
        }
        pausedTransfer = upload.cancel();
        if(null == pausedTransfer){
            return ResultCode.FAILED;
        }
        return ResultCode.SUCCESS;
    }

    /**
     * Needs state from an earlier stop or pause; a second resume without another pause returns
     * INVALID_PARAMETER, since pausedTransfer is cleared below.
     */
    @Override
    public int resume() {
        if (null == pausedTransfer) {
            Log.e("UploaderImpl", "unable to resume,need to start upload from a file and cancel");
            return ResultCode.INVALID_PARAMETER;
        }
        TransferRequest request = new TransferRequest();
        request.setTask(pausedTransfer).setProgressListener(new ProgressListenerAdapter() {

                                                                @Override
                                                                public void onProgressEvent(ProgressEvent event) {
                                                                    if (!fetchDownloadUrl(event)) {
                                                                        return;
                                                                    }
                                                                    Message msg = eventHandler.obtainMessage();
                                                                    msg.obj = event;
                                                                    msg.sendToTarget();
                                                                }

                                                                @Override
                                                                public void onPersistableTransferEvent(
                                                                        PersistableTransfer transfer) {
                                                                    // nothing for upload
                                                                }
                                                            });
        // The content type is reapplied, because the resumed request is built fresh from the saved
        // task.
        if (null != contentType) {
            request.setContentType(contentType);
        }
        upload = transferManager.resumeUpload(request);
        pausedTransfer = null;
        return ResultCode.SUCCESS;
    }

    /**
     * On the completion event, fetches the result so that onComplete already sees downloadUrl. An
     * interrupt tells the listeners of the failure, clears the upload and returns false, and the
     * event is then not posted.
     */
    private boolean fetchDownloadUrl(ProgressEvent event) {
        if (event.getEventType() == ProgressEventType.TRANSFER_COMPLETED_EVENT) {
            if(null != upload){
                try{
                    // Waits on the transfer's event thread until the result is available, so the
                    // main-thread handler never waits.
                    UploadResult value = upload.waitForUploadResult();
                    downloadUrl = value.getUrl();
                }catch (InterruptedException e){
                    // Restores the interrupt flag so code further up the event thread still sees
                    // the interruption.
                    Thread.currentThread().interrupt();
                    for (IUploaderEventListener listener : listeners) {
                        listener.onError(UploaderImpl.this, ResultCode.UPLOAD_FAILED);
                    }
                    upload = null;
                    pausedTransfer = null;
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public synchronized  String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int addEventListener(IUploaderEventListener listener) {
        // FAILED means the listener was already present (or, for remove, absent), judged by the
        // listener's equals.
        if (listeners.add(listener)) {
            return ResultCode.SUCCESS;
        } else {
            return ResultCode.FAILED;
        }
    }

    @Override
    public int removeEventListener(IUploaderEventListener listener) {
        if (listeners.remove(listener)) {
            return ResultCode.SUCCESS;
        } else {
            return ResultCode.FAILED;
        }
    }

    @Override
    public int setUploadBlockSize(long size) {
        // Zero or negative sizes are rejected; success returns the literal 0.
        if (size <= 0) {
            return ResultCode.INVALID_PARAMETER;
        }
        uploadBlockSize = size;
        return 0;
    }

    @Override
    public String getSessionToken(String bucketName, String objectKey, String accessId, int duration)
            throws BS2ClientException, BS2ServiceException {
        synchronized (this) {
            if (null != tokenDelegate) {
                return tokenDelegate.getToken(bucketName, objectKey, accessId);
            }
        }
        return null;
    }

    @Override
    public String getSessionToken(String bucketName, String objectKey, String accessId) throws BS2ClientException, BS2ServiceException {
        synchronized (this) {
            if (null != tokenDelegate) {
                return tokenDelegate.getToken(bucketName, objectKey, accessId);
            }
        }
        return null;
    }


}
