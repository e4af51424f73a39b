package com.duowan.qa.ybug;

/**
 * 一个标志
 */
class ForegroundListenerStub implements Foreground.lisener {
}
