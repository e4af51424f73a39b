package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

/** Stand-in for the China Mobile SSO SDK's click callback of a view added to its auth page. */
public interface CustomInterface {
    void onClick(Context context);
}
