package com.brilano.book.liveroom.bus.event

/** The owner asked, from the settings menu, to call the room's fans back. */
class CallBackFansEvent
