/*
 * Integer codes for the user and privacy protocol links, passed to ProtocolSpan.
 */
package com.brilano.book.ui.policy

enum class ProtocolType(val type: Int) {
    UserProtocol(0),
    PrivateProtocol(1)

}
