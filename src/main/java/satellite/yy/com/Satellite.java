/*
 * Single entry point for analytics tracking, held as the one constant of an enum. init checks the
 * enable flag and an A/B switch. It then builds the event buffer, the device info collector and
 * the lifecycle callbacks, and sends a start event carrying device info. The page, fragment and
 * click methods each build a TrackEvent, pair start and end events through the buffer's stacks
 * where needed, and end in trackEvent. trackEvent stamps system status onto the event and hands it
 * to the buffer. Until init runs to the end, collection is null and trackEvent drops every event.
 */
package satellite.yy.com;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Map;

import satellite.yy.com.util.ABTestUtil;
import satellite.yy.com.util.DeviceInfoCollector;
import satellite.yy.com.util.SdkSetup;
import satellite.yy.com.util.ViewPathBuilder;
import satellite.yy.com.data.AppInfo2;
import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.layout.TrackLayout;
import satellite.yy.com.lifecycle.ISatelliteContext;
import satellite.yy.com.lifecycle.SatelliteLifecycleCallbacks;
import satellite.yy.com.service.EquipmentDynamicInfoDelegate;
import satellite.yy.com.service.EquipmentStaticInfoDelegate;
import satellite.yy.com.service.TrackEventBuffer;
import satellite.yy.log.DefaultLoggerAdapter;
import satellite.yy.log.LoggerAdapter;
import satellite.yy.log.Logger2;

/**
 * 卫星埋点统计
 *
 * 目前功能：app前后台，Activity/Fragment生命周期，View点击
 *
 */
public enum Satellite {
    /**
     * The sole constant, so all state below lives on it and callers reach every method through
     * INSTANCE.
     */
    INSTANCE;

    /**
     * Set by init only after the enable check passes; init later reads the application context and
     * the report delegate from it.
     */
    ISatelliteContext satelliteContext;

    /**
     * Null until setLoggerAdapter is called or getLoggerAdapter first creates the default.
     */
    private LoggerAdapter mLoggerAdapter;

    /**
     * Read at the start of init and of trackEvent, so turning it off after init stops new events
     * from reaching the buffer.
     */
    boolean isEnable = true;

    /**
     * 是否获取cpu信息
     */
    boolean isCpuGet = false;

    /**
     * 是否打印log
     */
    boolean isLogPrinter = true;

    /**
     * Created in init only when reporting is on; the page, fragment and click methods test it for
     * null before using its stacks.
     */
    private TrackEventBuffer dispatcher;

    /**
     * Assigned in init after dispatcher, so a non-null collection means dispatcher is set too;
     * trackEvent relies on this when it tests only collection.
     */
    DeviceInfoCollector collection;

    /**
     * 初始化
     *
     * @param satelliteContext satelliteContext对象
     */
    public void init(ISatelliteContext satelliteContext, final long uploadPeriod, final int frequency) {
        Logger2.info("Satellite", "init start");

        // Returns before the context is stored, so a disabled instance keeps satelliteContext
        // unset and later calls to setEnable(true) do not build the buffer.
        if (!isEnable()) {
            return;
        }

        this.satelliteContext = satelliteContext;

        // When the A/B switch says no, init stops here, dispatcher and collection stay null, and
        // every later event is dropped in trackEvent.
        boolean needCreate = ABTestUtil.isReportNeeded(satelliteContext);
        Logger2.info("Satellite", "init isNeedReport : " + needCreate);
        if (!needCreate) {
            Logger2.info("Satellite", "no need report, do nothing");
            return;
        }

        SdkSetup.init(satelliteContext.getApplicationContext());
        AppInfo2.init(this.satelliteContext);

        // uploadPeriod and frequency reach the buffer only through this constructor; the buffer
        // must exist before the start event below is queued.
        dispatcher = new TrackEventBuffer(uploadPeriod, frequency);
        //事件上报的代理
        dispatcher.setReportDelegate(this.satelliteContext.reportData());
        collection = new DeviceInfoCollector(satelliteContext.getApplicationContext());

        satelliteContext.registerActivityLifecycleCallbacks(new SatelliteLifecycleCallbacks());

        // 启动事件，附带设备信息
        TrackEvent eventInfo = new TrackEvent(1);
        // Sent last, once collection is set, so trackEvent accepts it; the map carries brand,
        // devicemodel and sysver.
        trackEvent(eventInfo, collection.getDeviceInfo());
    }

    public void registerTrackListener(TrackLayout.TrackListener listener) {
        // Stored in a static field of TrackLayout, so one listener is shared by all layouts and
        // replaces any earlier one.
        TrackLayout.trackListener = listener;
    }

    public void unRegisterTrackListener() {
        TrackLayout.trackListener = null;
    }

    /**
     * 前台
     */
    public void onForeground() {
        // No extend map is passed, but trackEvent still adds the system status.
        TrackEvent event = new TrackEvent(61);
        trackEvent(event, null);
    }

    /**
     * 后台
     */
    public void onBackground() {
        TrackEvent event = new TrackEvent(60);
        trackEvent(event, null);
    }

    //---下面是通用基础事件----------------------------------

    /**
     * 统计事件
     *
     * @param event  事件
     * @param extend 平台扩展字段
     */
    public void trackEvent(TrackEvent event, Map<String, String> extend) {
        // Tested before collection so a disabled instance returns silently instead of logging the
        // init warning.
        if (!isEnable) {
            return;
        }
        // Covers calls made before init or after an init that stopped early; the event is
        // discarded, not held for later.
        if (collection == null) {
            Log.e("Satellite", "do you forget run init method before invoke trackEvent?");
            return;
        }
        // Status is sampled at the moment of the call, before the event is queued.
        event.recordSystemStatus(collection);
        event.setExtend(extend);
        dispatcher.addEvent(event);
    }

    /**
     * 统计Activity事件
     *
     * @param activity
     * @param isRecord
     */
    public void trackPage(Activity activity, boolean isRecord) {
        // A record call pushes this event as a start. A later non-record call for the same page
        // pops its match and takes the duration from it. With no match, the end event is sent
        // without a duration. Both start and end events are dispatched. Without a dispatcher the
        // event goes straight to trackEvent, which drops it.
        TrackEvent event = new TrackEvent(activity, isRecord);

        if (dispatcher == null) {
            trackEvent(event, null);
            return;
        }
        if (isRecord) {
            dispatcher.pushEvent(event);
        } else {
            TrackEvent startEventInfo = dispatcher.popMatchingEvent(event);
            if (startEventInfo != null) {
                event.computeDuration(startEventInfo);
            }
        }
        trackEvent(event, null);
    }

    /**
     * 统计Activity子级fragment
     *
     * @param fragment support.v4 fragment
     * @param isRecord
     */
    public void trackContent(Fragment fragment, boolean isRecord) {
        // Fragment events use the buffer's secondary stack, separate from the page stack, so a
        // fragment end can only match a fragment start; otherwise the flow is the same as
        // trackPage.
        TrackEvent event = new TrackEvent(fragment, isRecord);
        if (dispatcher == null) {
            trackEvent(event, null);
            return;
        }
        if (isRecord) {
            dispatcher.pushSecondaryEvent(event);
        } else {
            TrackEvent startEventInfo = dispatcher.popMatchingSecondaryEvent(event);
            if (startEventInfo != null) {
                event.computeDuration(startEventInfo);
            }
        }
        trackEvent(event, null);
    }

    /**
     * 统计Activity子级fragment
     *
     * @param fragment android.app.Fragment
     * @param isRecord
     */
    public void trackContent(android.app.Fragment fragment, boolean isRecord) {
        // Same flow as the support-library overload and the same secondary stack, so events from
        // both fragment types are matched in one place.
        TrackEvent event = new TrackEvent(fragment, isRecord);
        if (dispatcher == null) {
            trackEvent(event, null);
            return;
        }
        if (isRecord) {
            dispatcher.pushSecondaryEvent(event);
        } else {
            TrackEvent startEventInfo = dispatcher.popMatchingSecondaryEvent(event);
            if (startEventInfo != null) {
                event.computeDuration(startEventInfo);
            }
        }
        trackEvent(event, null);
    }


    /**
     * 统计View点击事件
     *
     * @param view
     * @param extend
     */
    public void trackView(View view, Map<String, String> extend) {
        // Filled in order: resource name from the widget, event id from the view path, then the
        // parent link when a buffer exists.
        TrackEvent event = new TrackEvent(30);
        addTrackData(view, event);
        //设置事件id
        event.setEventId(ViewPathBuilder.getViewPath(view));
        //关联父事件
        if (dispatcher != null) {
            dispatcher.linkParentEvent(event);
        }
        trackEvent(event, extend);
    }

    /**
     * 添加具体标签相关信息
     *
     * @param view
     * @param event
     */
    private void addTrackData(View view, TrackEvent event) {
        // Views that fall in none of the branches below keep this empty string as their resource
        // name.
        String temp = "";
        // Order matters: CheckBox, RadioButton, Switch and ToggleButton all extend Button, and
        // Button extends TextView, so the narrower checks must come first or a checkable widget
        // would report its label instead of its state.
        if (view instanceof CheckBox) {
            CheckBox cb = (CheckBox) view;
            // Appending a boolean to the empty string gives "true" or "false".
            temp += cb.isChecked();
        } else if (view instanceof RadioButton) {
            RadioButton rb = (RadioButton) view;
            temp += rb.isChecked();
        } else if (view instanceof Switch) {
            Switch swich = (android.widget.Switch) view;
            temp += swich.isChecked();
        } else if (view instanceof ToggleButton) {
            ToggleButton tb = (ToggleButton) view;
            temp += tb.isChecked();
        } else if (view instanceof Button) {
            Button btn = (Button) view;
            temp = btn.getText().toString();
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            temp = tv.getText().toString();
        }
        event.setResourceName(temp);
    }

    //---------------------------------------------

    boolean isEnable() {
        return isEnable;
    }

    /**
     * 设置是否允许卫星运行，如果运行，则会发生上报动作，如果不允许则是关闭卫星；
     * @param enable
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setIsCpuGet(boolean state) {
        isCpuGet = state;
    }

    public boolean isCpuGet() {
        return isCpuGet;
    }

    public void setIsLogPrinter(boolean state) {
        isLogPrinter = state;
    }

    public boolean isLogPrinter() {
        return isLogPrinter;
    }

    public void setFrequency(int count) {
    }

    public void setUploadPeriod(long period) {
    }

    public void flush() {
    }

    public void trackAppLaunchConsume(int soCompleteTime) {
    }

    public void setDynamicInfoDelegate(EquipmentDynamicInfoDelegate delegate) {
        // collection is null until init has run with reporting on; before that nothing is
        // collected, so the delegate is not kept.
        if (collection != null) {
            collection.setDynamicInfoDelegate(delegate);
        }
    }

    /**
     * Stores the delegate directly in the collector, replacing the caching proxy its constructor
     * built, so each call reaches the delegate uncached.
     */
    public void setStaticInfoDelegate(EquipmentStaticInfoDelegate delegate) {
        if (collection != null) {
            collection.setStaticInfoDelegate(delegate);
        }
    }

    public LoggerAdapter getLoggerAdapter() {
        // Created on first use; calling setLoggerAdapter(null) makes the next call build a fresh
        // default.
        if (mLoggerAdapter == null) {
            mLoggerAdapter = new DefaultLoggerAdapter();
        }
        return mLoggerAdapter;
    }

    public void setLoggerAdapter(LoggerAdapter adapter) {
        mLoggerAdapter = adapter;
    }

}
