/*
 * Mutable holder for one string value, usable as an output parameter.
 */
package com.yy.yycloud.bs2.request;

/**
 * Name holder.
 */
public class NameHolder {

  private String value;

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
