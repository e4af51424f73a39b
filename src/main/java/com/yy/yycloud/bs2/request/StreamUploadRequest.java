/*
 * Fluent request for uploading from an InputStream into a bucket and key, with the stream's length
 * kept alongside it. Setters return this for chaining.
 */
package com.yy.yycloud.bs2.request;

import java.io.InputStream;

/**
 * StreamUploadRequest stream上传用到.
 */
public class StreamUploadRequest extends BaseRequest<StreamUploadRequest> {

  private String bucket;
  private String key;

  private InputStream stream;

  /**
   * Boxed, so null means no length was given. setLength takes a primitive, so it cannot clear the
   * length back to null.
   */
  private Long length;

  public String getBucket() {
    return bucket;
  }

  public StreamUploadRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }

  public String getKey() {
    return key;
  }

  public StreamUploadRequest setKey(String key) {
    this.key = key;
    return this;
  }



  public InputStream getStream() {
    return stream;
  }

  public StreamUploadRequest setStream(InputStream stream) {
    this.stream = stream;
    return this;
  }


  public Long getLength() {
    return length;
  }

  public StreamUploadRequest setLength(long length) {
    this.length = length;
    return this;
  }
}
