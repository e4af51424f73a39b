package com.yy.yyappupdate.a;

/**
 * 空对象
 */
public final class EmptyHolder {
}
