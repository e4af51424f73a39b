/*
 * Public class in the page package with no fields or methods.
 */
package com.yy.mobile.perf.page;

public class CacheStub {
}
