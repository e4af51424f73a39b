package tv.athena.klog.api

/** Stand-in for the maker's logging library (tv.athena.klog.api.LogLevel): the numbered levels 1 (verbose) to 5 (error). */
class LogLevel {
    companion object {
        /** Info, the level a line without one is written at. */
        fun getDefaultLevel(): Int = 3
    }
}
