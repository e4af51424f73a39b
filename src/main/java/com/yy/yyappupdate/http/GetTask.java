/*
 * Plain GET task that adds nothing to the inherited retry logic; the single-URL form has no
 * backups, so its retries reuse that URL.
 */
package com.yy.yyappupdate.http;

/**
 * get http task
 */
public class GetTask extends HttpRetryableTask {

  public GetTask(String url, HttpService.onHttpConnectListener listener, RetryExecutor executor) {
    super(url, listener, executor);
  }


  public GetTask(String[] url, HttpService.onHttpConnectListener listener, RetryExecutor executor) {
    super(url, listener, executor);
  }
}
