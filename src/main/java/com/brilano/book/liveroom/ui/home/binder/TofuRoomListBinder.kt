package com.brilano.book.liveroom.ui.home.binder

import base.union.yy.com.liveroom.R

/**
 * A voice-room module of the tofu template: its rooms in a grid of two columns.
 */
class TofuRoomListBinder(pageId: Int, size: Int) : DefaultRoomBinder(pageId, size, R.layout.item_voice_room_tofu)
