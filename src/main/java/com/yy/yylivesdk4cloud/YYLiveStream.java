/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud;

public class YYLiveStream {
    public String streamName = "";
    public long speakerUid;
}
