/*
 * Upload request whose source is a File or an InputStream with optional start and end positions.
 * It also holds a bucket, a key and a progress listener, and its setters return this for chaining.
 */
package com.yy.yycloud.bs2.request;

import com.yy.yycloud.bs2.event.ProgressListener;

import java.io.File;
import java.io.InputStream;

/**
 * Upload file request.
 */
public class UploadFileRequest extends BaseRequest<UploadFileRequest> {

  private String bucket;
  private String key;


  private InputStream stream;
  /**
   * Boxed, so null means no bound was set. The setters take primitives, so a bound cannot be
   * cleared once it has been set.
   */
  private Long start;
  private Long end;

  private File file;

  /**
   * Defaults to ProgressListener.EMPTY, so a caller that never sets a listener still gets a
   * non-null one.
   */
  private ProgressListener progressListener = ProgressListener.EMPTY;

  private boolean resumable;


  public String getBucket() {
    return bucket;
  }

  public UploadFileRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }

  public String getKey() {
    return key;
  }

  public UploadFileRequest setKey(String key) {
    this.key = key;
    return this;
  }


  public InputStream getStream() {
    return this.stream;
  }

  public UploadFileRequest setStream(InputStream stream) {
    this.stream = stream;
    return this;
  }

  public Long getStart() {
    return start;
  }

  public UploadFileRequest setStart(long start) {
    this.start = start;
    return this;
  }

  public Long getEnd() {
    return end;
  }

  public UploadFileRequest setEnd(long end) {
    this.end = end;
    return this;
  }

  public File getFile() {
    return file;
  }

  public UploadFileRequest setFile(File file) {
    this.file = file;
    return this;
  }

  public ProgressListener getProgressListener() {
    return progressListener;
  }


  public UploadFileRequest setProgressListener(ProgressListener listener) {
    progressListener = listener;
    return this;
  }

  public boolean isResumable() {
    return resumable;
  }
}
