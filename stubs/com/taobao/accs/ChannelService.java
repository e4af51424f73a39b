/* Stand-in for the Umeng/ACCS channel service, which can't be had here: a service that does nothing. */
package com.taobao.accs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChannelService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
