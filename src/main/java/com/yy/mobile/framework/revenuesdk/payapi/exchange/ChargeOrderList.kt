/*
 * Holds a list of charge orders with an integer result; both stay private.
 */
package com.yy.mobile.framework.revenuesdk.payapi.exchange

import com.yy.mobile.framework.revenuesdk.payapi.message.ChargeOrder

class ChargeOrderList (private val list: List<ChargeOrder>, private val result: Int)
