package com.brilano.book.ui.personal.im.entity

/** The kind of a notification the app posts; its type is carried as the push command's IMCHANNEL. */
enum class NoticationType(val type: Int) {
    ImNoticationType(1)
}
