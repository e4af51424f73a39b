/*
 * Empty public class with no fields or methods beyond the implicit constructor.
 */
package com.duowan.yy.sysop.yctoken;

public class YCTokenWriter {
}
