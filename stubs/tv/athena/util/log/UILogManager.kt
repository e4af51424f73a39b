package tv.athena.util.log

/** Stand-in for the maker's utilities (tv.athena.util.log.UILogManager): holds the app's UILog. */
object UILogManager {
    private var log: UILog? = null

    @JvmStatic
    fun setImpl(impl: UILog) {
        log = impl
    }
}
