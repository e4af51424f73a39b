package com.brilano.book.liveroom.ui.liveroom.component

/** Where a big emotion shows: the centre (x, y) on screen of a seat and the emotion's size. */
data class UserEmotionPositionData(val x: Int, val y: Int, val width: Int, val height: Int)
