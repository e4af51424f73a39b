/*
 * Minimal fluent request that addresses a single object by bucket and key. All other options are
 * inherited from BaseRequest.
 */
package com.yy.yycloud.bs2.request;

/**
 * Simple object request contains bucket and key.
 */
public class ObjectRequest extends BaseRequest<ObjectRequest> {

  private String bucket;
  private String key;

  public String getBucket() {
    return bucket;
  }

  public ObjectRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }

  public String getKey() {
    return key;
  }

  public ObjectRequest setKey(String key) {
    this.key = key;
    return this;
  }
}
