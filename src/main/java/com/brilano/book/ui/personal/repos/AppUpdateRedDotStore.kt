/*
 * Keeps red-dot flags in the default MMKV store.
 */
package com.brilano.book.ui.personal.repos

import com.tencent.mmkv.MMKV

object AppUpdateRedDotStore {
    fun shouldShowRedDot(): Boolean {
        // Non-short-circuit or, so both keys are read on every call.
        return isAppUpdateRedDot() or isFirstInTaste()
    }

    fun isAppUpdateRedDot(): Boolean {
        return MMKV.defaultMMKV().getBoolean("APP_UPDATE_RED_DOT_KEY", false);
    }

    fun setAppUpdateRedDot(value: Boolean) {
        MMKV.defaultMMKV().putBoolean("APP_UPDATE_RED_DOT_KEY", value)
    }

    fun isFirstInTaste(): Boolean {
        // Defaults to true, so this counts as set until the key is written.
        return MMKV.defaultMMKV().getBoolean("is_first_in_taste", true);
    }
}
