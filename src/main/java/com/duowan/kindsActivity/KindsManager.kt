/*
 * Sets up the Kinds framework with a two-level storage chain and returns a session. Reads go first
 * through SettingActivityStorage, which checks local setting overrides. They then fall to the
 * private AbTestKindStorage, which pulls int and string values from YYABTestSDK layer configs and
 * keeps them per key in memory. Non-positive ints and empty strings count as absent and yield the
 * caller's default. Writes are dropped and booleans always come back false.
 */
package com.duowan.kindsActivity

import android.content.Context
import android.content.Intent
import com.duowan.kindsActivity.session.KindsSession
import com.duowan.kindsActivity.util.KindsLog
import com.duowan.mobile.main.kinds.KindStorage
import com.duowan.mobile.main.kinds.Kinds
import com.duowan.mobile.main.kinds.KindsFactory
import com.yy.abtest.YYABTestSDK

object KindsManager {
    @JvmStatic
    fun init(context: Context, appKey: String, appId: String) : KindsSession {
        // The outer storage is SettingActivityStorage, so local overrides win over A/B test
        // values.
        Kinds.init(SettingActivityStorage(context, AbTestKindStorage()), KindsFactory())
        return KindsSession(context, appKey, appId)
    }

    @JvmStatic
    fun addFeatures(features: Array<String>?) {
        Kinds.addFeatureMap(features)
    }

    fun openSettings(context: Context) {
        context.startActivity(Intent(context, SettingFeatureActivity::class.java))
    }

    private class AbTestKindStorage : KindStorage {

        /**
         * Values are cached per key for the life of this instance, and nothing here clears them.
         */
        private val abTestCacheForString = mutableMapOf<String, String>()
        private val abTestCacheForInt = mutableMapOf<String, Int?>()

        override fun getInt(key: String?, defValue: Int): Int {
            var config : Int?
            if (abTestCacheForInt.containsKey(key)) {
                KindsLog.i(TAG, "[getInt] key = $key get the abTestCacheForInt")
                config = abTestCacheForInt.get(key)
            } else {
                if (key is String) {
                    // The action value is stored only on a cache miss with a non-null key, so a
                    // null key goes to the SDK on every call; a missing config or action stores 0.
                    abTestCacheForInt.put(key, YYABTestSDK.getInstance().getLayerConfig(key)?.optInt("action") ?: 0)
                }
                KindsLog.i(TAG, "[getInt] key = $key  get the getConfigAndReportHido")
                // The layer event is reported only on this first, uncached read of a key.
                YYABTestSDK.getInstance().reportLayerEvent(key)
                config = YYABTestSDK.getInstance().getLayerConfig(key)?.optInt("action") ?: 0
            }
            // Example: action 3 returns 3, while action 0 or -1 returns defValue.
            return if (config != null && config > 0) {
                KindsLog.i(TAG, "[getInt] key = $key  config = $config")
                config
            } else {
                KindsLog.i(TAG, "[getInt] key = $key  config is null, get the defaultValue = $defValue")
                defValue
            }
        }

        override fun getString(key: String?, defaultValue: String): String {
            var config : String?
            if (abTestCacheForString.containsKey(key)) {
                KindsLog.i(TAG, "[getString] key = $key get the abTestCacheForString")
                config = abTestCacheForString.get(key)
            } else {
                val value = YYABTestSDK.getInstance().getConfigAndReportHido(key)
                if (key is String) {
                    abTestCacheForString.put(key, value)
                }
                KindsLog.i(TAG, "[getString] key = $key  get the getConfigAndReportHido")
                config = value
            }
            return if (config != null && config.isNotEmpty()) {
                KindsLog.i(TAG, "[getString] key = $key  config = $config")
                config
            } else {
                KindsLog.i(TAG, "[getString] key = $key  config is null, get the defaultValue = $defaultValue")
                defaultValue
            }
        }

        /**
         * Always false, whatever defValue is; booleans never come from the A/B test.
         */
        override fun getBoolean(key: String?, defValue: Boolean): Boolean {
            return false
        }

        override fun putInt(key: String?, value: Int) {
        }
        override fun putString(key: String?, value: String?) {
        }
        override fun putBoolean(key: String?, value: Boolean) {
        }
        override fun isDebug(): Boolean {
            return false
        }
        companion object {
            const val TAG = "Kinds"
        }
    }
}
