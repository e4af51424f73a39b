package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/** Stand-in for the China Mobile SSO SDK's result callback. */
public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
