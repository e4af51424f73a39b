/*
 * Empty public class with no fields or methods beyond the implicit constructor.
 */
package com.duowan.yy.sysop.yctoken.core;

public class TokenKey {
}
