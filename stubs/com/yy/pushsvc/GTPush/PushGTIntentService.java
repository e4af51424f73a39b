/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): a GeTui service that does nothing. */
package com.yy.pushsvc.GTPush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushGTIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
