/*
 * Holds a result code, message and optional payload; only result 0 counts as success, so the
 * default -1 reads as failure.
 */
package tv.athena.thirdparty.impl.ctcc

data class CtccLoginBean<T>(
    /**
     * 结果码:
     * 0---请求成功
     */
    var result: Long = -1,
    var msg: String? = "",
    var data: T? = null
) {
    fun isSuccess(): Boolean {
        return result == 0L
    }
}
