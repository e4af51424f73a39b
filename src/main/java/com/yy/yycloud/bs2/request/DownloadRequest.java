/*
 * Fluent download request that carries a bucket, a key and a listener for transfer state changes,
 * on top of the common BaseRequest settings.
 */
package com.yy.yycloud.bs2.request;

import com.yy.yycloud.bs2.event.TransferStateChangeListener;

/**
 * Download Request
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {

  private String bucket;
  private String key;

  /**
   * Defaults to the EMPTY listener so a caller that never sets one still reads a non-null value.
   * setListener stores whatever it is given, including null.
   */
  private TransferStateChangeListener listener = TransferStateChangeListener.EMPTY;

  public String getBucket() {
    return bucket;
  }

  public DownloadRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }


  public String getKey() {
    return key;
  }

  public DownloadRequest setKey(String key) {
    this.key = key;
    return this;
  }

  public TransferStateChangeListener getListener() {
    return listener;
  }

  public DownloadRequest setListener(TransferStateChangeListener listener) {
    this.listener = listener;
    return this;
  }

}
