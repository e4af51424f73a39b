package com.duowan.mobile.kinds;

import com.brilano.book.core.kinds.ad.SplashAdABTest;
import com.duowan.mobile.main.kinds.Kind;
import com.duowan.mobile.main.kinds.KindMapSyringe;
import com.duowan.mobile.main.kinds.wrapper.KindWrapper;

import java.util.Map;

/** A module registry holding the splash-ad experiment, loaded by name as the app's registry is. */
public final class KindMapSyringe$$kindsTest implements KindMapSyringe {
    @Override
    public void injectFeatureInto(Map<String, Class<? extends Kind>> kindMap,
                                  Map<Class<? extends Kind>, Class<? extends KindWrapper>> wrapperMap) {
        kindMap.put("brilano_andr_13_splash_ad", SplashAdABTest.class);
        wrapperMap.put(SplashAdABTest.class, SplashAdABTestWrapper.class);
    }
}
