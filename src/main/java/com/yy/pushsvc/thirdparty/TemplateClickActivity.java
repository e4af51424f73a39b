/*
 * Turns a launching intent that carries a skiplink extra into a broadcast to the app's push
 * receiver action, removing the matching notification, and closes without showing any UI.
 */
package com.yy.pushsvc.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.util.PushLog;

public class TemplateClickActivity extends Activity {
    private static final String TAG = "TemplateClickActivity";

    @Override
    protected void onStart() {
        super.onStart();

        // onCreate already finishes on every path, so this check keeps finish from being requested
        // twice.
        if(!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            AppPushInfo.getYYPushVersion(getApplicationContext());
            // Logging and reporting are initialised with the application context before the first
            // log call.
            PushLog.inst().init(getApplicationContext());
            PushLog.inst().log(TAG + ".onCreate:TemplateClickActivity");
            PushReporter.getInstance().init(getApplicationContext());
            Intent paramIntent = getIntent();

            if (paramIntent.hasExtra("skiplink")) {
                // The new intent carries only skiplink, and that same intent is passed to
                // removeNotification before it is broadcast.
                Intent widgetClickIntent = new Intent(AppPushInfo.getPushReceiverAction(this));
                widgetClickIntent.putExtra("skiplink", paramIntent.getStringExtra("skiplink"));
                YYPush.getInstace().removeNotification(widgetClickIntent);
                sendBroadcast(widgetClickIntent);
            }
            finish();
        }catch(Throwable e) {
            // Any Throwable still closes the Activity first and is logged afterwards.
            finish();
            PushLog.inst().log(TAG+".onCreate, exception:"+e);
            e.printStackTrace();
        }
      
    }
}
