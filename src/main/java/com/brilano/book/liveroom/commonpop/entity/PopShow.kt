/*
 * Maps showing or not showing in the pop list to integer codes 1 and 2.
 */
package com.brilano.book.liveroom.commonpop.entity

/**
 *
 * description :是否要展示在弹窗列表中
 *
 */
enum class PopShow(var showType: Int) {
    TYPE_SHOW(1),
    TYPE_UNSHOW(2)
}
