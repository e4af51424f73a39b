package com.yy.yyappupdate.util;

/**
 * 空对象
 */
public final class EmptyHolder {
}
