/*
 * Keeps an in-memory cache of blocked users for the logged-in account, backed by the IM
 * BlacklistService and filled with profiles from UserInfoServiceImpl. refresh asks the service for
 * blocked users, and a second async call fetches their UserInfo and replaces the queue; blacklist
 * update events follow the same two-step path. Block and unblock requests go to the service, and
 * the queue is adjusted on success. authUid ties the cache to one account: load callbacks capture
 * it when they are created and drop their results if the account has changed since.
 */
package com.brilano.book.im.hide.relation

import com.syroren.im.Error
import com.syroren.im.HMR
import com.syroren.im.model.id.User
import com.syroren.im.service.BlacklistService
import com.brilano.book.im.api.model.UserInfo
import com.brilano.book.im.api.relation.IBlackService
import com.brilano.book.im.api.userinfo.IUserInfoService
import com.brilano.book.im.hide.userinfo.UserInfoServiceImpl
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import tv.im.HMROpenManager
import tv.im.HRMDoReopenListener
import java.util.concurrent.ConcurrentLinkedQueue

object BlackListManager : BlacklistService.BlacklistListener, IBlackService, HRMDoReopenListener {
    val tag = "BlackService"
    /**
     * A concurrent queue lets callbacks replace its contents while readers iterate, without a
     * ConcurrentModificationException.
     */
    private val blacklist = ConcurrentLinkedQueue<UserInfo>()
    /**
     * True only after a full load for authUid has filled the queue; getBlacklist calls refresh
     * while it is false.
     */
    private var loaded = false
    /**
     * The account whose blacklist is cached; 0 means no logged-in user, and refresh then skips
     * loading.
     */
    private var authUid = 0L

    /**
     * Runs on first access of the object. It loads the list for the current account, then listens
     * for blacklist updates and for the IM reopening for another account.
     */
    init {
        refresh()
        HMR.getService(BlacklistService::class.java).addListener(this)
        HMROpenManager.addDoReopenListener(this)
    }

    /**
     * Runs when the IM layer reopens; refresh clears the cache if the login uid has changed, then
     * reloads.
     */
    override fun onSuccess(uid: Long) = refresh()

    fun getBlacklistQueue(): ConcurrentLinkedQueue<UserInfo> {
        return blacklist
    }

    override fun onUpdateBlacklist(blockedUsers: MutableList<User>) {
        val uidList = mutableListOf<Long>()
        blockedUsers.forEach {
            uidList.add(it.id)
        }
        // This path replaces the whole queue with the fetched profiles, but unlike the load path
        // it does not compare authUid and leaves loaded unchanged.
        UserInfoServiceImpl.getUserInfo(uidList, UpdateBlacklistCallback())
    }

    override fun isBlack(uid: Long): Boolean {
        // A linear scan over whatever is cached; it does not trigger a load, so it returns false
        // for every uid until the queue is filled.
        blacklist.forEach {
            if (it.uid == uid) {
                return true
            }
        }
        return false
    }

    override fun getBlacklist(): ConcurrentLinkedQueue<UserInfo> {
        // Returns the current queue immediately; a refresh triggered here fills it later, so the
        // first call may see an empty or stale list.
        if (!loaded) {
            refresh()
        }
        return blacklist
    }

    override fun onBlockUser(user: User) {
    }

    override fun onUnblockUser(user: User) {
    }

    override fun onBlockedByUser(user: User) {

    }

    override fun onUnblockedByUser(user: User) {
    }

    class UpdateBlacklistCallback : IUserInfoService.onGetUsersInfo {
        override fun success(list: List<UserInfo>) {
            getBlacklistQueue().clear()
            getBlacklistQueue().addAll(list)
        }

        override fun fail() {
        }
    }

    class LoadBlacklistCompletion : HMR.CompletionArg<List<User>> {
        /**
         * Captures the account when the completion is created. For example, if it was created for
         * uid 5 and login switches to 7 before onSuccess, the stale list is dropped.
         */
        private val uid = authUid

        override fun onSuccess(users: List<User>?) {
            if (uid != authUid) return
            handleBlockedUsers(users)
        }

        fun handleBlockedUsers(list: List<User>?) {
            val uidList = mutableListOf<Long>()
            // A null list yields an empty uid list, which is still passed to the profile lookup.
            list?.forEach {
                uidList.add(it.id)
            }
            UserInfoServiceImpl.getUserInfo(uidList, LoadBlacklistUsersCallback())
        }

        class LoadBlacklistUsersCallback : IUserInfoService.onGetUsersInfo {
            /**
             * A second guard, because the account can change between the list call and the profile
             * lookup.
             */
            private val uid = authUid

            override fun success(list: List<UserInfo>) {
                if (uid != authUid) return
                getBlacklistQueue().clear()
                getBlacklistQueue().addAll(list)
                // loaded becomes true only here, after both async steps have succeeded for the
                // same account.
                loaded = true
            }

            override fun fail() {
            }
        }

        override fun onFailed(error: Error?) {
            KLog.d(tag, "error:$error")
        }

    }

    fun refresh() {
        // 登录账号变化时清空已缓存的黑名单
        if (authUid != AuthService.loginUid) {
            blacklist.clear()
            // authUid must be updated before LoadBlacklistCompletion is constructed below, because
            // the completion captures its value at construction.
            authUid = AuthService.loginUid
            loaded = false
        }
        // With no logged-in user (uid 0), the queue is left empty and no service call is made.
        if (authUid == 0L) {
            return
        }
        HMR.getService(BlacklistService::class.java).listBlacklist(LoadBlacklistCompletion())
    }

    override fun addBlack(uid: Long, onAddBlack: IBlackService.onAddBlack?) {
        // The queue is not touched here; AddBlackCompletion appends the user's profile once the
        // block succeeds.
        HMR.getService(BlacklistService::class.java).block(User(uid), AddBlackCompletion(uid, onAddBlack))
    }

    class AddBlackCompletion(private val uid: Long, private val onAddBlack: IBlackService.onAddBlack?) : HMR.Completion {
        override fun onSuccess() {
            KLog.info(tag, "addBlack onSuccess")
            UserInfoServiceImpl.getUserInfo(uid, AddBlackUserCallback())
            // The caller learns of success before the profile lookup finishes, so the queue may
            // not contain the user yet.
            onAddBlack?.success(uid)
        }

        class AddBlackUserCallback : IUserInfoService.onGetUserInfo {
            override fun success(userInfo: UserInfo) {
                getBlacklistQueue().add(userInfo)
            }

            /**
             * If the profile cannot be fetched, the cache is marked unloaded and rebuilt from the
             * service instead.
             */
            override fun fail() {
                loaded = false
                refresh()
            }
        }


        override fun onFailed(error: Error?) {
            KLog.d(tag, "addBlack error:$error")
            // A null error is reported to the caller as code 0.
            onAddBlack?.fail(error?.code ?: 0)
        }

    }

    override fun removeBlack(uid: Long, onRemoveBlack: IBlackService.onRemoveBlack?) {
        HMR.getService(BlacklistService::class.java).unblock(User(uid), RemoveBlackCompletion(uid, onRemoveBlack))
    }

    class RemoveBlackCompletion(private val uid: Long, private val onRemoveBlack: IBlackService.onRemoveBlack?) : HMR.Completion {
        override fun onSuccess() {
            KLog.info(tag, "addBlack onSuccess")
            // Matching entries are collected first and then removed together, so every entry with
            // that uid goes, duplicates included.
            val list = mutableListOf<UserInfo>()
            getBlacklistQueue().forEach {
                if (it.uid == uid) {
                    list.add(it)
                }
            }
            getBlacklistQueue().removeAll(list)
            onRemoveBlack?.success(uid)
        }

        override fun onFailed(error: Error?) {
            KLog.d(tag, "removeBlack error:$error")
            onRemoveBlack?.fail(error?.code ?: 0)
        }

    }

}
