package com.cmic.sso.sdk;

/** Stand-in for the China Mobile SSO SDK's view added to its auth page (the stand-in shows no page). */
public class AuthRegisterViewConfig {
}
