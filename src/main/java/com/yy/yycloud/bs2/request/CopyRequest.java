/*
 * Fluent request that names a source object by bucket and key and adds a copy target. Each setter
 * returns this so calls chain, and the timeouts, headers and credentials come from BaseRequest.
 */
package com.yy.yycloud.bs2.request;

/**
 * Copy request with bucket, key and target.
 */
public class CopyRequest extends BaseRequest<CopyRequest> {
  private String bucket;
  private String key;

  private String target;

  public String getBucket() {
    return bucket;
  }

  public CopyRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }

  public String getKey() {
    return key;
  }

  public CopyRequest setKey(String key) {
    this.key = key;
    return this;
  }

  public String getTarget() {
    return target;
  }

  public CopyRequest setTarget(String target) {
    this.target = target;
    return this;
  }


}
