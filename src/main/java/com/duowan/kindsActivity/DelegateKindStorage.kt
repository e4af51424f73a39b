/*
 * Holds a wrapped KindStorage so subclasses can forward calls to it.
 */
package com.duowan.kindsActivity

import com.duowan.mobile.main.kinds.KindStorage

abstract class DelegateKindStorage(private val kindStorage: KindStorage) : KindStorage {
    fun getKindStorage(): KindStorage {
        return kindStorage
    }
}
