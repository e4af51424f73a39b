/*
 * Loads a generated per-module syringe class by reflection and has it fill the given feature and
 * wrapper maps. init must run before inject, because both caches are created there and then used
 * with !!. Each syringe is cached only after its injection succeeds. Any class whose loading or
 * injection throws is blacklisted, so later calls for that module return false without retrying.
 */
package com.duowan.mobile.main.kinds

import com.duowan.mobile.main.kinds.wrapper.KindWrapper
import com.duowan.mobile.main.feature.LruCache

import java.util.ArrayList

class KindSyringeService {

    companion object {
        private var PACKAGE = "com.duowan.mobile.kinds."
    }

    private var classCache: LruCache<String, KindMapSyringe>? = null

    private var blackList: MutableList<String>? = null

    fun init() {
        classCache = LruCache(6)
        blackList = ArrayList()
    }

    /**
     * @return 是否注入成功
     */
    @Suppress("UNCHECKED_CAST")
    fun inject(
        moduleName: String,
        feature: Map<String, Class<out Kind>>,
        wrappers: Map<Class<out Kind>, Class<out KindWrapper<*, *>>>
    ): Boolean {
        // For module "home" this builds PACKAGE + "KindMapSyringe$$home"; each escaped \$ yields a
        // literal dollar sign.
        val clz = "${PACKAGE}KindMapSyringe\$\$$moduleName"
        try {
            if (!blackList!!.contains(clz)) {
                var syringe = classCache!!.get(clz)
                if (syringe == null) {
                    // Needs a public no-argument constructor; a missing class or a failed cast
                    // throws into the catch.
                    syringe = Class.forName(clz).getConstructor().newInstance() as KindMapSyringe
                }
                syringe.injectFeatureInto(
                    feature as MutableMap<String, Class<out Kind>>,
                    wrappers as MutableMap<Class<out Kind>, Class<out KindWrapper<*, *>>>
                )
                classCache!!.put(clz, syringe)
                return true
            }
        } catch (e: Exception) {
            // The blacklist lasts until init replaces it with a fresh list.
            blackList!!.add(clz)
        }
        return false
    }

}
