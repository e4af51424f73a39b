package com.brilano.book.ui.adunion;

/**
 * 创建广告引擎时的参数
 */
public class AdEngineOptions {
}
