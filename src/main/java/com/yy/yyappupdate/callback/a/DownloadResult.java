package com.yy.yyappupdate.callback.a;

/**
 * 下载结果
 */
public class DownloadResult {
}
