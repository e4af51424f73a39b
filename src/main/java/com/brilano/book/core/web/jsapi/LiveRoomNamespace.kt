/*
 * Namespace that always reports the name LiveRoom and keeps the FragmentManager it is given in a
 * private field.
 */
package com.brilano.book.core.web.jsapi

import android.content.Context
import android.support.v4.app.FragmentManager
import com.brilano.book.ui.base.web.Namespace

class LiveRoomNamespace(context: Context?, private val fragmentManager: FragmentManager) : Namespace {

    override fun getNamespace(): String {
        return "LiveRoom"
    }

}
