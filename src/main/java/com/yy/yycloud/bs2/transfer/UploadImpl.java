/*
 * Gives the caller a handle on one submitted upload. The Future supplies the final result or
 * failure, while the UploadCallable supplies live state, progress and the stored exception, and
 * receives cancel requests. Neither cancel path calls Future.cancel. Both only set the task's
 * flag, so the task stops itself at its next check.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.util.BS2Logger;
import com.yy.yycloud.bs2.transfer.result.UploadResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class UploadImpl implements Upload {

    private static BS2Logger logger = BS2Logger.forClass(UploadImpl.class);
    private Future<UploadResult> future;
    private UploadCallable uploadCallable;

    public UploadImpl(Future<UploadResult> future, UploadCallable uploadCallable) {
        this.future = future;
        this.uploadCallable = uploadCallable;
    }

    @Override
    public UploadResult waitForUploadResult() throws BS2ServiceException, BS2ClientException, InterruptedException {

        UploadResult result = null;
        try {
            // Blocks until the task ends. An interrupt of this waiting thread also propagates as
            // an InterruptedException.
            result = future.get();
        } catch (ExecutionException execException) {
            logger.warn("get future result exception , ee:%s ", execException.toString());
            execException.printStackTrace();
            // BS2ClientException and InterruptedException from the task are rethrown as they are.
            // Any other cause, including a BS2ServiceException, is wrapped in BS2ClientException.
            Throwable cause = execException.getCause();
            if (cause instanceof BS2ClientException)
                throw (BS2ClientException)cause;
            if (cause instanceof InterruptedException)
                throw (InterruptedException)cause;
            throw new BS2ClientException(cause.toString(), cause);
        }
        return result;
    }

    @Override
    public void abort () {
        uploadCallable.cancel();
    }

    @Override
    public boolean isDone () {
        return future.isDone();
    }

    @Override
    public Transfer.TransferState getState() {
        return uploadCallable.getState();
    }

    @Override
    public TransferProgress getProgress() {
        // Each call returns a new view that reads the task's live counters, so its values change
        // while the upload runs.
        return new TransferProgress() {
            @Override
            public double getPercentTransferred() {
                long bytesTransferred = this.getBytesTransferred();
                long totalBytesToTransfer  = this.getTotalBytesToTransfer();

                if (totalBytesToTransfer == -1) {
                    return -1.0;
                } else {
                    // Returns a fraction from 0 to 1, not a percentage: 262144 of 1048576 gives
                    // 0.25. It returns -1.0 when the size is unknown.
                    return totalBytesToTransfer == 0 ? 0.0 : (double) bytesTransferred / (double) totalBytesToTransfer;
                }
            }

            @Override
            public long getTotalBytesToTransfer() {
                return uploadCallable.getTotalBytes();
            }

            @Override
            public long getBytesTransferred() {
                return uploadCallable.getBytesTransferred();
            }
        };
    }

    @Override
    public BS2ClientException getException() {
        return uploadCallable.getException();
    }

    @Override
    public PersistableMultipartUpload cancel() {
        // Sets the same flag as abort, and also returns the record for a later resumeUpload, or
        // null if none was persisted.
        return uploadCallable.cancelForPersist();
    }
}
