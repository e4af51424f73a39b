/*
 * Declares the bind and unbind pair that AdActionWrapper forwards to its delegate.
 */
package com.brilano.book.core.adunion.command

import android.view.View

/**
 *
 * 广告绑定 UI 接口
 */
interface IAdAction {

    fun unBindView()
    fun bindView(view: View): View?
}
