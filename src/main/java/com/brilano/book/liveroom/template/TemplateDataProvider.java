package com.brilano.book.liveroom.template;

import com.duowan.mobile.entlive.EntLiveApi;

/**
 * Carries the live module's data to the template root.
 */
public class TemplateDataProvider {

    private final EntLiveApi api;

    public TemplateDataProvider(EntLiveApi api) {
        this.api = api;
    }
}
