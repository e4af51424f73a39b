package com.brilano.book.core.pay

/**
 * 支付方式相关封装
 */
data class ReaderPayType(
    private val key : Int = 0,
    private val name:String = "",
    private val payType : Int = 0,
    private val drawable : Int = 0
)
