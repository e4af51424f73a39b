/*
 * Wraps the boolean feature keyed "/http/http_env_setting", labelled 正式环境 (production
 * environment), and converts its switch into one of two HttpEnvSetting classes nested in
 * ReaderNetServices.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.FeatureStorage;
import com.duowan.mobile.main.feature.wrapper.BooleanFeatureWrapper;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.http.ReaderNetServices;

public final class HttpEnvSettingWrapper extends BooleanFeatureWrapper<HttpEnvSetting> {

    public HttpEnvSettingWrapper(FeatureStorage storage, Class httpEnvSettingClass) {
        super(storage, "/http/http_env_setting", true, httpEnvSettingClass, "正式环境", "http", false);
    }

    @Override
    protected HttpEnvSetting createInstance(boolean switchOn) {
        // On selects HttpEvnSettingProduct and off selects HttpEvnSettingTest, so the on state is
        // the production environment.
        if (switchOn) {
            return new ReaderNetServices.HttpEvnSettingProduct();
        } else {
            return new ReaderNetServices.HttpEvnSettingTest();
        }

    }

}
