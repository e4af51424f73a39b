package com.yy.yyappupdate.callback.model;

/**
 * 下载结果
 */
public class DownloadResult {
}
