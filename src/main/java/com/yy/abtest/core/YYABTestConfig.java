package com.yy.abtest.core;

import com.yy.abtest.IYYABTestConfig;

/** The settings object of a client (YYABTestClient.config()); it holds its client. */
public class YYABTestConfig implements IYYABTestConfig {
    private final YYABTestClient client;

    public YYABTestConfig(YYABTestClient client) {
        this.client = client;
    }
}
