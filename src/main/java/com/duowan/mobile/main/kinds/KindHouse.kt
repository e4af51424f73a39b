/*
 * Process-wide registry held in two concurrent maps: string key to Kind class, and Kind class to
 * the wrapper class that KindsFactory constructs.
 */
package com.duowan.mobile.main.kinds

import com.duowan.mobile.main.kinds.wrapper.KindWrapper

import java.util.concurrent.ConcurrentHashMap

object KindHouse {

    var mFeatureClzs: MutableMap<String, Class<out Kind>> = ConcurrentHashMap()

    /**
     * key: dataclass of kinds
     * value: WrapperClass
     */
    var mFeatureWrappers: MutableMap<Class<out Kind>, Class<out KindWrapper<*, *>>> = ConcurrentHashMap()

    /**
     * Empties both maps in place.
     */
    internal fun clear() {
        mFeatureClzs.clear()
        mFeatureWrappers.clear()
    }
}
