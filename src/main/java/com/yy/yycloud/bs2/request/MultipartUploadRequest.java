/*
 * Describes one part of a multipart upload: the target bucket and key, a part number, and the
 * part's bytes as a stream with its length. Setters return this for chaining.
 */
package com.yy.yycloud.bs2.request;

import java.io.InputStream;

/**
 * MultipartUploadRequest
 */
public class MultipartUploadRequest extends BaseRequest<MultipartUploadRequest> {
  private String bucket;
  private String key;

  private String contentType;

  /**
   * Boxed, so an unset part number reads as null and stays distinct from an explicit 0. The setter
   * takes a primitive, so once a number is set it cannot be null again.
   */
  private Integer partNumber;

  private InputStream stream;

  private Long length;


  public String getBucket() {
    return bucket;
  }

  public MultipartUploadRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }


  public String getKey() {
    return key;
  }

  public MultipartUploadRequest setKey(String key) {
    this.key = key;
    return this;
  }

  public String getContentType() {
    return contentType;
  }

  /**
   * Writes this class's own contentType field. The inherited setContentType instead puts a
   * Content-Type metadata entry and returns nothing, so the two values are independent.
   */
  public MultipartUploadRequest setContentType2(String contentType) {
    this.contentType = contentType;
    return this;
  }


  public Integer getPartNumber() {
    return partNumber;
  }

  public MultipartUploadRequest setPartNumber(int partNumber) {
    this.partNumber = partNumber;
    return this;
  }



  public InputStream getStream() {
    return stream;
  }

  public MultipartUploadRequest setStream(InputStream stream) {
    this.stream = stream;
    return this;
  }



  public Long getLength() {
    return length;
  }

  public MultipartUploadRequest setLength(long length) {
    this.length = length;
    return this;
  }


}
