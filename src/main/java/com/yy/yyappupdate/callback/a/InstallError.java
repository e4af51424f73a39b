package com.yy.yyappupdate.callback.a;

/**
 * 安装出错时的错误信息
 */
public class InstallError {
}
