/*
 * Static shortcuts to the HttpService singleton; each runs its first attempt on the calling thread
 * and returns once the listener has been called or a retry has been handed off.
 */
package com.yy.yyappupdate.http;

public final class HttpHelper {

  public static void get(String url, HttpService.onHttpConnectListener listener){
    HttpService.INSTANCE.get(url, listener);
  }

  public static void get(String[] url, HttpService.onHttpConnectListener listener){
    HttpService.INSTANCE.get(url, listener);
  }

  public static void download(String[] url, String tmpFilePath, HttpService.onHttpConnectListener listener) {
    HttpService.INSTANCE.download(url, tmpFilePath, listener);
  }
}
