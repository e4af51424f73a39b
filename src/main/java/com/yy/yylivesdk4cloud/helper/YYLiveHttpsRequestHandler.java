/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud.helper;

/**
 * The native engine asks for HTTPS fetches through this; the stand-in engine never does.
 */
public class YYLiveHttpsRequestHandler {
    public void send(String url, int target) {
    }
}
