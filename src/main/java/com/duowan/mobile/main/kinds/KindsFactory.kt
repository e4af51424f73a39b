/*
 * Builds KindWrapper instances from the classes registered in KindHouse and exposes those
 * registrations for lookup.
 */
package com.duowan.mobile.main.kinds

import com.duowan.mobile.main.kinds.wrapper.KindWrapper

class KindsFactory {

    @Suppress("UNCHECKED_CAST")
    fun <T : Kind> create(clz: Class<T>, storage: KindStorage): KindWrapper<T, *>? {
        var wrapper: KindWrapper<T, *>? = null
        // Yields null when no wrapper is registered for clz, or when the (KindStorage, Class)
        // constructor is missing or throws, since the exception is swallowed.
        KindHouse.mFeatureWrappers[clz]?.run {
            try {
                val constructor =
                    getDeclaredConstructor(KindStorage::class.java, Class::class.java)
                wrapper = constructor.newInstance(storage, clz) as KindWrapper<T, *>?
            } catch (e: Exception) {
            }
        }
        return wrapper
    }

    fun featureClasses(): Set<Class<out Kind>> {
        // A live key view, so later registrations appear in it.
        return KindHouse.mFeatureWrappers.keys
    }

    fun map(key: String) = KindHouse.mFeatureClzs[key]

}
