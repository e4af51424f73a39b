package tv.athena.service.api

/**
 * State of the long connection; status is the channel's own number for it (equal to the ordinal).
 */
enum class ConnectStatus(val status: Int) {
    UNKNOWN(0),
    CONNECTED(1),
    BINDED(2)
}
