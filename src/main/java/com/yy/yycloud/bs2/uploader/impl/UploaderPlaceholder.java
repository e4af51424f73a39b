package com.yy.yycloud.bs2.uploader.impl;

/**
 * 占位类
 */
public class UploaderPlaceholder {

}
