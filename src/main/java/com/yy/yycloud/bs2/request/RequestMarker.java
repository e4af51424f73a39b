/*
 * Marker class with no fields or methods, so it carries no data.
 */
package com.yy.yycloud.bs2.request;

public class RequestMarker {
}
