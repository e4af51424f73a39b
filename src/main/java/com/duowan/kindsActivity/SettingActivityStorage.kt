/*
 * Reads check SettingCache first and fall back to the wrapped storage only when the key has no
 * locally set value, so overrides chosen on the settings screen take priority. Writes and isDebug
 * go straight to the wrapped storage and never touch SettingCache. SettingCache is initialised in
 * the constructor, before any read.
 */
package com.duowan.kindsActivity

import android.content.Context
import com.duowan.kindsActivity.util.KindsLog
import com.duowan.kindsActivity.util.SettingCache
import com.duowan.mobile.main.kinds.KindStorage

class SettingActivityStorage(context: Context, kindStorage: KindStorage) : DelegateKindStorage(kindStorage) {
    init {
        SettingCache.init(context)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return if (SettingCache.contains(key)) {
            // The cached value for this key has to be an Int for the cast to succeed.
            SettingCache.get(key) as Int
        } else {
            getKindStorage().getInt(key, defValue)
        }
    }

    override fun getString(key: String, defValue: String?): String {
        return if (SettingCache.contains(key)) {
            KindsLog.d(TAG, "[getString] key = $key, result = " + SettingCache.get(key))
            SettingCache.get(key) as String
        } else {
            // The wrapped storage is queried once for the log and again for the result.
            KindsLog.d(TAG, "[getString] key = $key, result = " + getKindStorage().getString(key, defValue))
            getKindStorage().getString(key, defValue)
        }
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return if (SettingCache.contains(key)) {
            SettingCache.get(key) as Boolean
        } else {
            getKindStorage().getBoolean(key, defValue)
        }
    }

    override fun putInt(key: String, value: Int) {
        getKindStorage().putInt(key, value)
    }

    override fun putString(key: String, value: String?) {
        getKindStorage().putString(key, value)
    }

    override fun putBoolean(key: String?, value: Boolean) {
        getKindStorage().putBoolean(key, value)
    }

    override fun isDebug(): Boolean {
        return getKindStorage().isDebug()
    }

    companion object {
        const val TAG = "SettingActivityStorage"
    }
}
