package com.brilano.book.liveroom.bus.event

/** The room's private-chat popups close on it. */
class CloseBroadcastEvent
