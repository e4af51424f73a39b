/*
 * Callback given the uid each time a login-driven close-then-reopen finishes.
 */
package tv.im

interface HRMDoReopenListener {

    fun onSuccess(uid: Long)
}
