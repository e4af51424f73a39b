package com.brilano.book.liveroom.commonpop.entity

/**
 *
 * description :弹窗所在的页面，type 是请求和 PopUpInfo.nPopUpType 里的取值（TYPE_ALL 查询全部）
 *
 */
enum class PopupType(var type: Int) {
    TYPE_ALL(0),
    TYPE_BOOK_STORE(1),
    TYPE_BOOK_RACK(2),
    TYPE_BOOK_CATEGORY(3),
    TYPE_ME(4),
    TYPE_VIP_SPORT(5),
    TYPE_FIND(6)
}
