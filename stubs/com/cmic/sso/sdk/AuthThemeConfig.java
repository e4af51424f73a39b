package com.cmic.sso.sdk;

/** Stand-in for the China Mobile SSO SDK's auth page theme (the stand-in shows no page). */
public class AuthThemeConfig {
    public static class Builder {
        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
