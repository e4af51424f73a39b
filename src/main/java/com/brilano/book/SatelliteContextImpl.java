/*
 * Adapts the Application and app services to the ISatelliteContext interface read by a tracking
 * library. It supplies the context, lifecycle registration, login uid, version name, a HiidoSDK
 * device id and a fixed app id. It also supplies a report delegate that forwards each track event
 * to HiidoSDK.
 */
package com.brilano.book;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yy.hiidostatis.api.HiidoSDK;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.lifecycle.ISatelliteContext;
import satellite.yy.com.service.ReportDelegate;

import tv.athena.util.AppVersionUtil;
import tv.belreria.auth.service.AuthService;

public class SatelliteContextImpl implements ISatelliteContext {

    /**
     * The same Application serves as the returned context and as the target for callback
     * registration, the version lookup and the device-id lookup.
     */
    private Application application;

    public SatelliteContextImpl(Application app) {
        application = app;
    }

    @Override
    public Context getApplicationContext() {
        return application;
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    @Nullable
    @Override
    public long getUserId() {
        // Fetched on every call rather than cached here.
        return AuthService.getLoginUid();
    }

    @NonNull
    @Override
    public String getAppVer(){
        return AppVersionUtil.getVersionName(application);
    }

    @Nullable
    @Override
    public ReportDelegate reportData() {
        // A new delegate per call; each event's map is wrapped in HiidoEventData and passed with
        // "mbsatellite" to HiidoSDK.reportContent.
        return new ReportDelegate() {

            @Override
            public void onTrackEventUpload(TrackEvent event) {
                HiidoSDK.instance().reportContent("mbsatellite", new HiidoEventData(event.toMap()));
            }
        };
    }

    @Nullable
    @Override
    public String getDeviceId() {
        // Looked up from HiidoSDK on each call, using the application as context.
        return HiidoSDK.instance().getHdid(application);
    }

    @NonNull
    @Override
    public String getAppId() {
        // A constant id, the same for every call and every device.
        return "brilano-android";
    }
}
