/*
 * Mutable holder for one long length, which reads 0 until it is set.
 */
package com.yy.yycloud.bs2.request;

/**
 * Size holder.
 */
public class SizeHolder {
  private long length;

  public void setLength(long length) {
    this.length = length;
  }

  public long getLength() {
    return length;
  }
}
