/*
 * Mutable bean for a transfer response: a long offset that defaults to 0, plus etag and version
 * strings that default to null. Each has a getter and setter.
 */
package com.yy.yycloud.bs2.request;

/**
 * Transfer response info.
 */
public class ResponseInfo {
  private long offset;
  private String etag;

  private String version;

  public void setOffset(long offset) {
    this.offset = offset;
  }

  public long getOffset() {
    return offset;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }

  public String getEtag() {
    return etag;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getVersion() {
    return version;
  }

}
