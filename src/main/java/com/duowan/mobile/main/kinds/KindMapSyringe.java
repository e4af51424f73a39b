/*
 * Fills the two maps passed to injectFeatureInto: string to kind class, and kind class to the
 * wrapper class that reads it.
 */
package com.duowan.mobile.main.kinds;

import com.duowan.mobile.main.kinds.wrapper.KindWrapper;

import java.util.Map;

/** A module's registry of kinds (com.duowan.mobile.kinds.KindMapSyringe$$module). */
public interface KindMapSyringe {
    void injectFeatureInto(Map<String, Class<? extends Kind>> kindMap,
                           Map<Class<? extends Kind>, Class<? extends KindWrapper>> wrapperMap);
}
