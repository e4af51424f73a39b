/*
 * Reacts to connectivity broadcasts by retrying push registrations that have not yet produced a
 * token. When the network is up, an empty Umeng token starts Umeng registration on the push thread
 * pool. An empty system token starts Xiaomi registration when Xiaomi is enabled and configured and
 * the device runs MIUI. A pending device-info upload is also retried. Each check is independent,
 * so one broadcast may start all three.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import anet.channel.util.AppLifecycle;

import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.executor.PushThreadPool;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.thirdparty.PushUmengRegisterCallBack;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.SystemUtil;

/**
 * 监听网络状态
 */
public class NetworkChangeReceiver extends BroadcastReceiver{

    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            boolean isAvailable = NetUtil.isNetworkAvailable(context);
            // Broadcasts reporting no network do nothing; the retries wait for a later broadcast
            // with a connection.
            if(isAvailable) {
                PushLog.inst().log(TAG + ".onReceive, network changed, network is avaiable");

                if(TokenStore.getInstance().getUMengToken().equals("")) {
                    PushLog.inst().log(TAG + ".onReceive, current umengtoken is null, net is connected, call the RegisterUmengSdk again");
                    // Registration runs on a pool thread so it does not block onReceive, which
                    // Android calls on the main thread.
                    PushThreadPool.getPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            AppLifecycle.onForeground();
                            PushAgent.getInstance(context).register(new PushUmengRegisterCallBack());
                        }
                    });
                }

                // Xiaomi being disabled, a missing ID or key, or a non-MIUI device skips this
                // retry even when the system token is empty.
                if(AppPushInfo.getUseXiaomi()
                        && !TextUtils.isEmpty(AppPushInfo.getXiaomiID())
                        && !TextUtils.isEmpty(AppPushInfo.getXiaomiKey())
                        && SystemUtil.isMiUi()
                        && TokenStore.getInstance().getSysToken().equals("")){
                    PushLog.inst().log(TAG + ".onReceive, current xiaomitoken is null, net is connected, call the RegisterXiaomiSdk again");
                    MiPushClient.registerPush(context, AppPushInfo.getXiaomiID(), AppPushInfo.getXiaomiKey());
                }

                if(YYPushDeviceInfoHttp.getInstance().isNeedTryUploadTokenToPushServer()) {
                    PushLog.inst().log(TAG + ".onReceive network is available try upload DeviceInfo again");
                    YYPushDeviceInfoHttp.getInstance().tryUploadDeviceInfoToPushServerByHttp();
                }
            }
        }catch (Exception ex){
            PushLog.inst().log(TAG + ".onReceive, exception:" + ex.toString());
        }
    }

}
