/*
 * Interface with a single no-argument callback that passes no result data.
 */
package com.brilano.book.liveroom.commonpop.inter

/**
 *
 * description :弹窗完成的回调
 *
 */
interface ICommonCallback {
    fun onCommonCallBack()
}
