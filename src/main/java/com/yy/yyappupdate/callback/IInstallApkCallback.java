/*
 * Callback that reports a failed install with a result code and error details.
 */
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.model.InstallError;

public interface IInstallApkCallback {
  //安装结果回调
  void onInstallFailed(int resultCode, InstallError errorMsg);
}
