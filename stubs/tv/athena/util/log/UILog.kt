package tv.athena.util.log

/** Stand-in for the maker's utilities (tv.athena.util.log.UILog): the log the UI helpers write to, set by the app. */
interface UILog {
    fun v(tag: String, message: () -> Any)
    fun v(tag: String, format: String, vararg args: Any?)
    fun i(tag: String, message: () -> Any)
    fun i(tag: String, format: String, vararg args: Any?)
    fun d(tag: String, message: () -> Any)
    fun d(tag: String, format: String, vararg args: Any?)
    fun w(tag: String, message: () -> Any)
    fun w(tag: String, format: String, vararg args: Any?)
    fun e(tag: String, message: () -> Any, error: Throwable?)
    fun e(tag: String, format: String, error: Throwable?, vararg args: Any?)
}
