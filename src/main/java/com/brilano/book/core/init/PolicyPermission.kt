/*
 * Keeps the policy consent in the default MMKV store and broadcasts choices. Every choice passed
 * to saveChoice is emitted on a PublishSubject, so subscribers see only the choices made after
 * they subscribe. Only AGREE is written to storage. The version check compares the stored version
 * string with the installed one.
 */
package com.brilano.book.core.init

import com.tencent.mmkv.MMKV
import com.brilano.book.config.BasicConfig
import io.reactivex.subjects.PublishSubject
import tv.athena.klog.api.KLog
import tv.athena.util.AppVersionUtil

object PolicyPermission {
    enum class PolicyChoose(val key: String) {
        NO_CHOOSE("0"),
        AGREE("1"),
        DISAGREE("2")
    }

    private val choiceSubject = PublishSubject.create<PolicyChoose>()
    private var agreeSubject = PublishSubject.create<Boolean>()

    fun getChoiceSubject(): PublishSubject<PolicyChoose> {
        return choiceSubject
    }

    fun getAgreeSubject(): PublishSubject<Boolean> {
        return agreeSubject
    }

    /**
     * A missing or unknown stored value maps to NO_CHOOSE. For example, a stored "1" gives AGREE,
     * and a stored "5" gives NO_CHOOSE.
     */
    fun getSavedChoice(): PolicyChoose {
        return PolicyChoose.values().firstOrNull { MMKV.defaultMMKV().getString("agree_policy_permission", PolicyChoose.NO_CHOOSE.key) == it.key }
                ?: PolicyChoose.NO_CHOOSE
    }

    /**
     * The choice is emitted before it is saved. NO_CHOOSE and DISAGREE are never written, so they
     * do not replace a stored AGREE.
     */
    fun saveChoice(value: PolicyChoose) {
        choiceSubject.onNext(value)
        if (value == PolicyChoose.AGREE) {
            MMKV.defaultMMKV().putString("agree_policy_permission", value.key)
        }
    }

    fun shouldShowPolicy(): Boolean {
        return getSavedChoice() != PolicyChoose.AGREE
    }

    fun needsReconsent(): Boolean {
        // isVersionChanged is evaluated first on every call, so each call made while the versions
        // differ emits NO_CHOOSE, even when AGREE is stored.
        return isVersionChanged() || getSavedChoice() != PolicyChoose.AGREE
    }

    fun isVersionChanged(): Boolean {
        val saveVersion = MMKV.defaultMMKV()
                .getString("version_policy_permission", "") ?: ""
        val nowVersion = AppVersionUtil.getInstance(BasicConfig.getInstance().context).version
        KLog.info("PolicyPermission", "saveVersion= $saveVersion nowVersion=$nowVersion ")
        // This is plain string inequality, and it keeps reporting a change on every call until
        // saveCurrentVersion stores the installed version.
        val versionChanged = saveVersion != nowVersion
        if (versionChanged) {
            saveChoice(PolicyChoose.NO_CHOOSE)
        }
        return versionChanged
    }

    fun saveCurrentVersion() {
        MMKV.defaultMMKV()
                .putString("version_policy_permission", AppVersionUtil.getInstance(BasicConfig.getInstance().context).version)
    }

}
