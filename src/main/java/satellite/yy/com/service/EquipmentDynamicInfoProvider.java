/*
 * Reports changing device figures. Network state, IP address and battery level are kept in fields
 * that a broadcast receiver, registered in the constructor, fills in. CPU frequency and memory
 * usage are read from DeviceInfoUtil on each call. Until a matching broadcast arrives, getNetState
 * and getIpaddress return null and the battery field stays 0. If registration throws, the
 * exception is logged and those fields are never updated.
 */
package satellite.yy.com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import satellite.yy.com.util.DeviceInfoUtil;
import satellite.yy.log.Logger2;

public class EquipmentDynamicInfoProvider implements EquipmentDynamicInfoDelegate {

    private Context context;

    private String ipAddress;

    private String netState;

    private float batteryFraction;

    public EquipmentDynamicInfoProvider(Context context) {

        this.context = context;

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }

                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ipAddress = DeviceInfoUtil.getIpAddress(context);
                    netState = DeviceInfoUtil.getNetState(context);
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // Level over scale gives a fraction. For example, level 50 and scale 100 give
                    // 0.5, which getBatteryLevel shows as "50.0%".
                    batteryFraction = (float)level / scale;
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                }
            }
        };

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Logger2.logException("EquipmentDynamicInnerDelegate", e);
        }
    }

    @Override
    public String getBatteryLevel() {
        return String.valueOf(batteryFraction * 100F) + "%";
    }

    @Override
    public String getCPUFrequency() {
        return String.format("%.2f", DeviceInfoUtil.getCpuFrequency()) + "%";
    }

    @Override
    public String getNetState() {
        return netState;
    }

    @Override
    public String getMemoryUsedPercent() {
        long totalMemory = DeviceInfoUtil.getTotalMemory();
        // Available memory is divided by 1024 before the subtraction, so the code takes
        // getTotalMemory in units 1024 times those of getAvailableMemory. For example, total
        // 4000000 and available 2048000000 give 2000000 and 50%. The int cast below truncates, so
        // 49.9 becomes 49.
        long memory = DeviceInfoUtil.getAvailableMemory() / 1024;
        double result = (totalMemory - memory) / (float)totalMemory  * 100;
        // xx%精确到整数
        return (int)result + "%";
    }

    @Override
    public String getIpaddress() {
        return ipAddress;
    }

}
