/*
 * Fluent list request that holds a bucket and key, with chaining setters and the shared options
 * inherited from BaseRequest.
 */
package com.yy.yycloud.bs2.request;

/**
 *
 * List Request.
 */
public class ListRequest extends BaseRequest<ListRequest> {
  private String bucket;
  private String key;

  public String getBucket() {
    return bucket;
  }

  public ListRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }


  public String getKey() {
    return key;
  }

  public ListRequest setKey(String key) {
    this.key = key;
    return this;
  }


}
