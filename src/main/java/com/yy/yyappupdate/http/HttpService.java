/*
 * Singleton that owns the shared worker pool, starts request tasks and serves as their retry
 * executor. The async calls need initService first and throw otherwise. The sync calls run their
 * first attempt on the calling thread but send retries to the pool when one exists, or run them
 * inline inside the failing attempt's callback when it does not.
 */
package com.yy.yyappupdate.http;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 目前只支持get请求
 */
public enum  HttpService implements HttpRetryableTask.RetryExecutor {
  INSTANCE;
  private ExecutorService mExecutor;

  private HttpService() {
  }

  /**
   * 初始化service服务
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public void initService(ExecutorService exec) {
    if(exec == null) {
      // Default pool: one worker and an unbounded queue, so queued requests run one at a time in
      // submission order.
      ThreadPoolExecutor thExec = new ThreadPoolExecutor(1, 1,
              60L, TimeUnit.SECONDS,
              new LinkedBlockingQueue<Runnable>());
      //gingerbread及以上, 带个空闲超时
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	      // Lets the single idle worker exit after 60 seconds; the pool starts a new one on the
	      // next submission.
	      thExec.allowCoreThreadTimeOut(true);
      }
      mExecutor = thExec;
    }else {
      mExecutor = exec;
    }

  }

  //关闭服务
  public void unInitService(){
    if(mExecutor == null) return;

    // Tasks already queued still run after shutdown; later async calls throw until initService is
    // called again.
    mExecutor.shutdown();
    mExecutor = null;
  }

  @Override
  public void executeRetryTask(Runnable task) {
    // Without a pool the retry runs synchronously, nested inside the failed attempt's listener
    // call.
    if(mExecutor == null) {
      task.run();
    }else {
      mExecutor.execute(task);
    }
  }

  //异步get
  public void getAsync(String[] url, onHttpConnectListener listener) {
    if(mExecutor == null) {
      throw new IllegalStateException("http service not init");
    }
    mExecutor.execute(new GetTask(url, listener, this));
  }

  //异步download
  public void downloadAsync(String[] url, String tmpFilePath, onHttpConnectListener listener) {
    if(mExecutor == null) {
      throw new IllegalStateException("http service not init");
    }
    mExecutor.execute(new DownloadTask(url, tmpFilePath, listener, this));
  }

  //同步get
  public void get(String url, onHttpConnectListener listener){
    new GetTask(url, listener, this).run();
  }

  //同步get
  public void get(String[] url, onHttpConnectListener listener){
    new GetTask(url, listener, this).run();
  }

  public void download(String[] url, String tmpFilePath, onHttpConnectListener listener) {
    new DownloadTask(url, tmpFilePath, listener, this).run();
  }

  public interface onHttpConnectListener {
    //httpStatus  http response返回的状态码
    //httpResponse 可通过httpResponse获取到 inputstream, 继而读http response body
    void onHttpConnectedSuccess(int httpStatus, HttpResponse httpResponse);

    //异常返回
    void onHttpConnectedFailed(String errorMessage);

    interface HttpResponse {
      int getResponseCode() throws IOException;
      InputStream getInputStream() throws IOException;
      int getContentLength();
    }
  }

}
