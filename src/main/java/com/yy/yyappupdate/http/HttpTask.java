/*
 * One HTTP GET attempt run as a Runnable: it opens the connection, applies timeouts and subclass
 * headers through prepareConnection, then passes the status and a live response to the listener,
 * reporting any exception as a failure message. The connection is closed in finally, so the
 * response is usable only inside the success callback.
 */
package com.yy.yyappupdate.http;

import android.os.Build;

import com.yy.yyappupdate.log.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

abstract class HttpTask implements Cloneable, Runnable {
  /**
   * Package-visible so the retry logic can point a copy at a backup URL.
   */
  String url;
  private HttpService.onHttpConnectListener listener; //回调

  public HttpTask(String url, HttpService.onHttpConnectListener listener) {
    this.url = url;
    this.listener = listener;
  }

  void setListener(HttpService.onHttpConnectListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    HttpURLConnection connection = null;
    try {
      // Connect timeout is 60 seconds; a read timeout of 0 lets reads block indefinitely.
      connection= (HttpURLConnection)new URL(url).openConnection();
      //设置连接超时为60秒
      connection.setConnectTimeout(60*1000);
      /**设置读取超时为0秒*/
      connection.setReadTimeout(0);

      // Only above API 13: asks for the connection to be closed after this response.
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
        connection.setRequestProperty("Connection", "close");
      }

      prepareConnection(connection);

      if(listener != null) {
        // getResponseCode is what sends the request; with no listener nothing is sent.
        int responseCode = connection.getResponseCode(); //连接
        listener.onHttpConnectedSuccess(responseCode, new ConnectionResponse(connection));
      }
    } catch (Exception e) {
      // Exceptions thrown by the success callback itself also land here and are reported as a
      // failure.
      AppLog.logError("Connected Error! Exception:" + e.toString());
      if(listener != null) {
        listener.onHttpConnectedFailed(e.toString());
      }
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  @Override
  public String toString() {
    return "url=" + url;
  }

  /**
   * 浅拷贝
   */
  protected HttpTask copy() {
    // super.clone reaches Object.clone, so this does not loop back into the clone override below.
    try {
      return (HttpTask)super.clone();
    } catch (CloneNotSupportedException e) {
    }
    return null;
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return copy();
  }

  /**
   * prepare connection before connected
   */
  abstract void prepareConnection(HttpURLConnection connection) throws IOException;

  private static class ConnectionResponse implements HttpService.onHttpConnectListener.HttpResponse {
    private HttpURLConnection connection;
    public ConnectionResponse(HttpURLConnection connection) {
      this.connection = connection;
    }

    @Override
    public int getResponseCode() throws IOException {
      return connection.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
      return connection.getInputStream();
    }

    @Override
    public int getContentLength() {
      return connection.getContentLength();
    }
  }

}
