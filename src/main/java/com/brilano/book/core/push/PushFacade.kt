/*
 * Binds or unbinds the push account for a user by delegating to PushHelper.
 */
package com.brilano.book.core.push

object PushFacade {

    fun bindUser(uid: String) {
        PushHelper.bindAccount2(uid)
    }

    /**
     * 解绑推送用户
     */
    fun unbindUser() {
        PushHelper.unbindAccount()
    }
}
