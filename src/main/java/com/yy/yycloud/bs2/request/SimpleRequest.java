package com.yy.yycloud.bs2.request;

/**
 * <p/>
 * <p/>
 * Simple request contains bucket, key, region and size info.
 */
public class SimpleRequest extends BaseRequest<SimpleRequest> {
  private String bucket;
  private String key;

  private String region;

  private Long size;


  public String getBucket() {
    return bucket;
  }

  /**
   * Set bucket
   *
   * @param bucket bucket
   * @return self
   */
  public SimpleRequest setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }


  public String getKey() {
    return key;
  }

  /**
   * Set key.
   *
   * @param key key
   * @return self
   */
  public SimpleRequest setKey(String key) {
    this.key = key;
    return this;
  }


  public String getRegion() {
    return region;
  }

  /**
   * Set BS2 region
   *
   * @param region region
   * @return self
   */
  public SimpleRequest setRegion(String region) {
    this.region = region;
    return this;
  }




  public Long getSize() {
    return size;
  }

  /**
   * Set object size in bytes.
   *
   * @param size size in bytes
   * @return self
   */
  public SimpleRequest setSize(long size) {
    this.size = size;
    return this;
  }


}
