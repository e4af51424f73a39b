/*
 * Mutable name/value pair of strings. Both stay null until their setters are called.
 */
package com.yy.yycloud.bs2.request;

/**
 * Name and value.
 */
public class StringPair {
  private String name;
  private String value;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
