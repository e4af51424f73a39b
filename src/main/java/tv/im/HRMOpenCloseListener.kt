package tv.im

/**
 * Called only after opens or closes that succeed, never on failure.
 */
interface HRMOpenCloseListener {

    /**
     * hmr 成功的 open[open或者reopen]后的回调
     */
    fun onOpen(uid: Long)

    /**
     * hmr 成功的 close后的回调
     */
    fun onClose()
}
