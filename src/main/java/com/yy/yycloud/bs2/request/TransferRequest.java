/*
 * Fluent request that wraps a persistable multipart upload task together with a progress listener,
 * plus the shared BaseRequest options.
 */
package com.yy.yycloud.bs2.request;

import com.yy.yycloud.bs2.event.ProgressListener;
import com.yy.yycloud.bs2.transfer.PersistableMultipartUpload;

/**
 * Transfer Request.
 */
public class TransferRequest extends BaseRequest<TransferRequest> {
  private PersistableMultipartUpload task;

  /**
   * Starts as ProgressListener.EMPTY, so the listener is non-null unless a caller explicitly sets
   * null.
   */
  private ProgressListener progressListener = ProgressListener.EMPTY;

  public PersistableMultipartUpload getTask() {
    return task;
  }

  public TransferRequest setTask(PersistableMultipartUpload task) {
    this.task = task;
    return this;
  }

  public ProgressListener getProgressListener() {
    return progressListener;
  }

  public TransferRequest setProgressListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
    return this;
  }

}
