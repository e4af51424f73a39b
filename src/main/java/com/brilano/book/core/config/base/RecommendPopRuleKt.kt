/*
 * Decides whether a recommendation pop-up may be shown, using a rule JSON read from the common
 * config provider. shouldShowPop parses the rule on every call and picks one check by ruleId. Rule
 * 0 keeps a per-day counter in the default MMKV store, which getSavedNum reads and incrementNum
 * raises, both through keys from buildNumKey.
 */
@file:JvmName("RecommendPopRuleKt")

package com.brilano.book.core.config.base

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.brilano.book.env.LaunchRecord
import com.brilano.book.liveroom.core.config.CommonConfigApi
import tv.athena.klog.api.KLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun shouldShowPop(
    homeAliveSustainSeconds: Int,
    goHomeFreshingTime: Int
): Boolean {
    val config = CommonConfigApi.CommonConfigProvider.getInstance()
        .recommendPopRuleConfig
    var configBean: RecommendPopRuleConfig? = null
    // A malformed config is only logged: configBean stays null and the function returns false.
    try {
        configBean = Gson().fromJson(
            config,
            RecommendPopRuleConfig::class.java
        )
    } catch (e: Exception) {
        KLog.d(
            "RecommendPopRuleConfig",
            "json parse RecommendPopRuleConfig: e=$e"
        )
    }


    if (configBean != null) {
        when (configBean.ruleId) {
            RULE_ID_1_FREQUENCY -> {
                return if (homeAliveSustainSeconds <= configBean.maxNum) {
                    true
                } else {
                    false
                }
            }
            RULE_ID_2_DURATION -> {
                return if (goHomeFreshingTime <= configBean.maxNum) {
                    true
                } else {
                    false
                }
            }
            // Daily cap: with maxNum 3, the first three calls on one day see 0, 1 and 2, return
            // true and raise the counter. The fourth call sees 3 and returns false.
            RULE_ID_0_NEW_USER -> {
                return if (getSavedNum(configBean.ruleId) < configBean.maxNum) {
                    incrementNum(configBean.ruleId)
                    true
                } else {
                    false
                }
            }
        }
    }
    // Reached for a null config and for any ruleId other than 0, 1 or 2.
    return false
}

fun incrementNum(ruleId: Int) {
    val saveNum = getSavedNum(ruleId)
    KLog.info("RecommendPopRuleConfig", "incrementNumForRuleId: $saveNum")
    MMKV.defaultMMKV().putInt(buildNumKey(ruleId), saveNum + 1)
}


private fun getSavedNum(ruleId: Int): Int {
    val ret = MMKV.defaultMMKV().getInt(buildNumKey(ruleId), 0)
    KLog.info("RecommendPopRuleConfig", "getSavedNumForRuleId: $ret")
    return ret
}

// The counter key is per rule and per (server) day
private fun buildNumKey(ruleId: Int): String {
    // Server time is formatted in the device's default time zone to give the day part, so the
    // counter starts again from 0 when that date changes.
    val currentTimestamp = LaunchRecord.getServerTimeMillis()
    val ret = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
        Date(currentTimestamp)
    )
    return "${RULE_ID_KEY_PREFIX}${ruleId}_${ret}"
}

private const val RULE_ID_0_NEW_USER = 0

private const val RULE_ID_1_FREQUENCY = 1

private const val RULE_ID_2_DURATION = 2

const val RULE_ID_KEY_PREFIX = "RULE_ID_KEY_PREFIX_"
