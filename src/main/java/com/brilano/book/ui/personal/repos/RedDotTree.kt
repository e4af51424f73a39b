/*
 * Holds a one-level tree of red-dot nodes keyed by route path, kept as a flat mutable list in
 * which each child names its parent by key. The init block seeds a root for the personal home tab,
 * with a null parent, and six children under it, all with the dot off.
 */
package com.brilano.book.ui.personal.repos

import java.util.LinkedList

object RedDotTree {
    data class RedDotNode(
        var key:String="",
        var parentDotNodeKey: String? = null,
        var hasRedDot:Boolean=false
    )

    var redDotNodes = LinkedList<RedDotNode>()

    init {
        val homeDot = RedDotNode("/Home/Personal")
        redDotNodes.add(homeDot)

        redDotNodes.add(RedDotNode("/AppPersonal/My_Read_Record",homeDot.key,false))
        redDotNodes.add(RedDotNode("/AppPersonal/My_Read_Style",homeDot.key,false))
        redDotNodes.add(RedDotNode("/AppPersonal/Feed_Back",homeDot.key,false))
        redDotNodes.add(RedDotNode("/AppPersonal/Common_Problem",homeDot.key,false))
        redDotNodes.add(RedDotNode("/AppPersonal/Check_Update",homeDot.key,false))
        redDotNodes.add(RedDotNode("/AppPersonal/About_Us",homeDot.key,false))
    }
}
