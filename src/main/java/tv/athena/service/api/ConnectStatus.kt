package tv.athena.service.api

/**
 * State of the connection to the maker's service channel; the channel reports the ordinal of the
 * first five as an int, anything else is UNKNOWN.
 */
enum class ConnectStatus(val status: Int) {
    UNCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    BINDING(3),
    BINDED(4),
    UNKNOWN(-1)
}
