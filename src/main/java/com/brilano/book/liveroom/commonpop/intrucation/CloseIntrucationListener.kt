/*
 * Callback through which IntrucationComponent reports its needConfigure flag on dismissal.
 */
package com.brilano.book.liveroom.commonpop.intrucation

interface CloseIntrucationListener {

    fun onCloseIntrucationListener(isNeedConfigure:Boolean)
}
