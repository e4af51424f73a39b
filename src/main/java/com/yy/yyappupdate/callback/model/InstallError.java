package com.yy.yyappupdate.callback.model;

/**
 * 安装出错时的错误信息
 */
public class InstallError {
}
