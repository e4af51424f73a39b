/*
 * Plain mutable bean for multipart information: a label, an int count and a long size. Each has a
 * getter and setter and reads null or zero until it is set.
 */
package com.yy.yycloud.bs2.request;

/**
 * Multipart information.
 */
public class PartInfo {
  private String label;
  private int count;
  private long size;

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getSize() {
    return size;
  }
}
