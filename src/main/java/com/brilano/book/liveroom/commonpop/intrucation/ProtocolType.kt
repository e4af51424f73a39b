/*
 * Maps the two protocol links to the int codes 0 and 1.
 */
package com.brilano.book.liveroom.commonpop.intrucation

enum class ProtocolType(val type : Int) {
    UserProtocol(0),
    PrivateProtocol(1)
}
