package com.brilano.book.readerengine.scroller.effector;

/**
 * 定义Effector Id
 */

public interface IEffectorIds {
}
