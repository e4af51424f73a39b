/*
 * Adds retry with URL fallback to an HTTP task. The caller's listener is kept aside and a
 * RetryListener takes its place, so every result is inspected first. A non-2xx status or an
 * exception makes retry submit a shallow copy, pointed at the next backup URL, to the executor,
 * and the caller hears only the final outcome. With an executor set there are at most three
 * attempts, e.g. URLs [a, b] are tried as a, b, a.
 */
package com.yy.yyappupdate.http;

import com.yy.yyappupdate.log.AppLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

/**
 * 可自动重试的http任务
 */

abstract class HttpRetryableTask extends HttpTask {
  /**
   * Retries already made; each copy gets its source's count plus one, so 2 marks the last attempt.
   */
  private int retryCount;
  private int backupIndex;
  private String[] backupUrls;
  private HttpService.onHttpConnectListener listener2; //外部传入的listener
  private RetryExecutor executor; //关联的线程池，如果没有, 则不重试

  /**
   *
   * @param url 基础url
   * @param listener 回调
   * @param executor 执行器
   */
  public HttpRetryableTask(String url, HttpService.onHttpConnectListener listener, RetryExecutor executor) {
    // The parent gets a null listener so that only the RetryListener receives results.
    super(url, null);
    listener2 = listener;
    this.executor = executor;
    setListener(new RetryListener());
  }

  /**
   *
   * @param urls 基础url 备份链接
   * @param listener 回调
   * @param executor 执行器
   */
  public HttpRetryableTask(String[] urls, HttpService.onHttpConnectListener listener, RetryExecutor executor) {
    // urls must hold at least one entry; the first is tried before any backup.
    this(urls[0], listener, executor);
    backupIndex = 0;
    backupUrls = urls;

  }

  @Override
  void prepareConnection(HttpURLConnection connection) throws IOException {
    // Rebinds the listener to the task actually running, so its own count and backup position
    // drive any retry.
    setListener(new RetryListener()); //无论什么情况重试
  }

  @Override
  public String toString() {
    return super.toString() + " mRetryCount=" + retryCount
            + " mBackupUrls=" + Arrays.toString(backupUrls);
  }

  /**
   * 尝试重试
   * @return 是否可以重试
   */
  boolean retry() {
     if(retryCount >= 2 || executor == null) {
       AppLog.logError("stop retry http connect, this=" + toString());
       return false;
     }

    // The copy shares the URL array and the caller's listener but has its own url, index and
    // count, so this task stays unchanged.
    HttpRetryableTask copy = (HttpRetryableTask)copy();
    if(copy == null) return false;

    //advance backup url
    advanceBackup(copy);

    copy.retryCount++;
    // Bound to the copy, so a later failure retries from the copy's count and URL.
    copy.setListener(copy.new RetryListener());
    executor.executeRetryTask(copy);
    return true;
  }

  /**
   * 对HttpRetryableTask备份链接进行提前
   * @param httpTask
   */
  void advanceBackup(HttpRetryableTask httpTask) {
    if(httpTask.backupUrls == null) return;

    //advance backup url
    httpTask.backupIndex = nextIndex(httpTask.backupIndex, httpTask.backupUrls.length);
    httpTask.url = httpTask.backupUrls[httpTask.backupIndex];
  }

  /**
   * Wraps to the start, e.g. with three URLs index 2 becomes 0.
   */
  private int nextIndex(int index, int max) {
    index += 1;
    if(index == max) return 0;
    return index;
  }

  private class RetryListener implements HttpService.onHttpConnectListener {
    //判断是否2xx
    private boolean isSuccessCode(int code) {
      return code / 100 == 2;
    }

    @Override
    public void onHttpConnectedSuccess(int resCode, HttpResponse httpResponse) {
      // A non-2xx reply counts as a failure while retries remain; once they run out it is passed
      // on unchanged.
      if (!isSuccessCode(resCode)) {
        AppLog.logError("need retry resCode=" + resCode + " this=" + HttpRetryableTask.this.toString());
        if(HttpRetryableTask.this.retry()) {
          return;
        }
      }

      if(listener2 != null) {
        listener2.onHttpConnectedSuccess(resCode, httpResponse);
      }

    }

    @Override
    public void onHttpConnectedFailed(String errorMessage) {
      // The caller learns of the error only when no retry was scheduled.
      if(!HttpRetryableTask.this.retry()) {
        if(listener2 != null) {
          listener2.onHttpConnectedFailed(errorMessage);
        }
      }
    }
  }

  /**
   * 重试 执行器
   */
  interface RetryExecutor {
    void executeRetryTask(Runnable runnable);
  }
}
