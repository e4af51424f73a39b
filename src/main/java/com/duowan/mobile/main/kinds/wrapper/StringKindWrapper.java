/*
 * Same lookup as the int kinds, but the group is read as a string, so mapIndex keys and the
 * default are strings.
 */
package com.duowan.mobile.main.kinds.wrapper;

import com.duowan.mobile.main.kinds.Kind;
import com.duowan.mobile.main.kinds.KindStorage;

/** An experiment whose groups are strings. */
public abstract class StringKindWrapper<T extends Kind> extends KindWrapper<T, String> {

    protected StringKindWrapper(KindStorage storage, String key, String defValue, Class kindClass, int count,
                                String alias, String module) {
        super(storage, key, defValue, kindClass, count, alias, module);
    }

    @Override
    protected String readValue(String key, String defValue) {
        // A stored string that matches no mapped group makes KindWrapper fall back to the default
        // group's class.
        return storage.getString(key, defValue);
    }
}
