/*
 * Holds a report's target uid and display fields; all setters are private, so outside code only
 * reads the zero or empty defaults.
 */
package com.brilano.book.im.api.accuse.dto

class AccusationDetail {
    var accusedUid: Long = 0L
        private set
    var iconUrl: String = ""
        private set
    var name: String = ""
        private set
    var content: String = ""
        private set
    var picUrl: String = ""
        private set
    var link: String = ""
        private set
}
