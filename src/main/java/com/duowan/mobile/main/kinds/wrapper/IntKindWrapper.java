/*
 * Reads an experiment's group as an int from the kind storage under the experiment's key.
 */
package com.duowan.mobile.main.kinds.wrapper;

import com.duowan.mobile.main.kinds.Kind;
import com.duowan.mobile.main.kinds.KindStorage;

/** An experiment whose groups are ints. */
public abstract class IntKindWrapper<T extends Kind> extends KindWrapper<T, Integer> {

    protected IntKindWrapper(KindStorage storage, String key, int defValue, Class kindClass, int count,
                             String alias, String module) {
        super(storage, key, defValue, kindClass, count, alias, module);
    }

    @Override
    protected Integer readValue(String key, Integer defValue) {
        // Called by KindWrapper.instance when the settings screen's row is 0 or out of range.
        return storage.getInt(key, defValue);
    }
}
