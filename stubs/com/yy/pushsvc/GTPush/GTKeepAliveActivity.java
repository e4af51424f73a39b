/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): GeTui's keep-alive activity, which closes at once. */
package com.yy.pushsvc.GTPush;

import android.app.Activity;
import android.os.Bundle;

public class GTKeepAliveActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
