/*
 * Callbacks a presenter uses to hand the watch-record screen its list, an empty result or a
 * failure.
 */
package com.brilano.book.liveroom.ui.home.record

import com.brilano.book.liveroom.core.liveroom.record.RecordItem
import com.brilano.book.mvp.view.MvpView

interface IWatchRecordView : MvpView {
    // 显示观看记录页面
    fun setWatchRecordList(recordList: List<RecordItem>?)
    // 获取无数据回调
    fun onNoData()
    // 获取错误回调
    fun onGetError()
    // 测试使用
    fun testItemAnimator(recordList: List<RecordItem>?)
}
