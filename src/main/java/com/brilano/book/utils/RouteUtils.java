package com.brilano.book.utils;

/**
 * Route path checks.
 */
public final class RouteUtils {

    private RouteUtils() {
    }

    /** True when the tab's page path is the route, with or without a query. */
    public static boolean isTabSelected(String route, String tabPagePath) {
        return tabPagePath != null && (tabPagePath.equals(route) || tabPagePath.startsWith(route + "?"));
    }
}
