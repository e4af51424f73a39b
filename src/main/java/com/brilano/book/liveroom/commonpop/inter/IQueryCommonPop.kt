/*
 * Interface with a single no-argument method with no return value, so any outcome must come back
 * some other way.
 */
package com.brilano.book.liveroom.commonpop.inter

/**
 *
 * description :调起弹窗请求
 *
 */
interface IQueryCommonPop {
    fun queryCommonPop()
}
