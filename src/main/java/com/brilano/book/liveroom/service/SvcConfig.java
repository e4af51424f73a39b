package com.brilano.book.liveroom.service;

import java.util.HashMap;
import java.util.Map;

/**
 * What ChannelManager hands the service channel: headers sent with every request and the route
 * arguments; ChannelManager fills in country and language where they are missing.
 */
public class SvcConfig {
    private final Map<String, String> defaultHeaders = new HashMap<>();
    private final Map<String, String> defaultRouteArgs = new HashMap<>();

    public Map<String, String> getDefaultHeaders() {
        return defaultHeaders;
    }

    public Map<String, String> getDefaultRouteArgs() {
        return defaultRouteArgs;
    }
}
