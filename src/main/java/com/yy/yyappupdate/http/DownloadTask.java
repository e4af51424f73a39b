/*
 * GET task that resumes a partial download: every attempt, retries included, asks only for the
 * bytes past what the temporary file already holds, so the listener receives just the remainder.
 */
package com.yy.yyappupdate.http;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 支持断点续传
 */
public class DownloadTask extends GetTask {
  private String tmpFilePath; //临时文件路径

  public DownloadTask(String[] urls, String tmpFilePath, HttpService.onHttpConnectListener listener, RetryExecutor executor) {
    super(urls, listener, executor);
    this.tmpFilePath = tmpFilePath;
  }

  @Override
  void prepareConnection(HttpURLConnection connection) throws IOException {
    super.prepareConnection(connection);

    long tmpFileLen = new File(tmpFilePath).length();
    // The length is re-read on each attempt, so a retry resumes after whatever was written
    // meanwhile; a missing file has length 0, giving "bytes=0-".
    connection.addRequestProperty("RANGE", String.format("bytes=%d-", tmpFileLen));
  }

  @Override
  public String toString() {
    return super.toString() + " mTmpFilePath=" + tmpFilePath;
  }
}
