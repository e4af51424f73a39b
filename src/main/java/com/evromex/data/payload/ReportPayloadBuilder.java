package com.evromex.data.payload;

import android.text.TextUtils;

import com.evromex.data.core.config.SdkConfig;
import com.evromex.data.core.crypto.AESUtil;
import com.evromex.data.core.identity.MachineIdProvider;
import com.evromex.data.core.model.BluetoothInfo;
import com.evromex.data.core.model.DeviceInfo;
import com.evromex.data.core.model.InstalledApp;
import com.evromex.data.core.model.OperationRecord;
import com.evromex.data.core.model.RunningApp;
import com.evromex.data.core.report.request.ReportRequestFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that turn collected device, Bluetooth, operation and app data into JSON for
 * reporting. Some of them clear the lists they are given once those are serialized.
 */
public class ReportPayloadBuilder {

    /**
     * Returns null for null input. If any put or the encryption throws, the stack trace is printed
     * and the object is still returned with only the keys added before the failure.
     */
    public static JSONObject buildDeviceJson(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        JSONObject deviceJson = null;
        try {
            deviceJson = new JSONObject();
            deviceJson.put("screenWidth", deviceInfo.getScreenWidth());
            deviceJson.put("screenHeight", deviceInfo.getScreenHeight());
            deviceJson.put("imsi", deviceInfo.getImsi());
            deviceJson.put("machineType", deviceInfo.getMachineType());
            deviceJson.put("ua", deviceInfo.getUa());
            deviceJson.put("networkAddress", deviceInfo.getNetworkAddress());
            deviceJson.put("networkType", deviceInfo.getNetworkType());
            deviceJson.put("sdScreendpi", deviceInfo.getSdScreendpi());
            deviceJson.put("imei", deviceInfo.getImei());
            deviceJson.put("osVersion", deviceInfo.getOsVersion());
            deviceJson.put("vendor", deviceInfo.getVendor());
            deviceJson.put("modelNo", deviceInfo.getModelNo());
            deviceJson.put("androidId", deviceInfo.getAndroidId());
            deviceJson.put("idfa", deviceInfo.getIdfa());
            deviceJson.put("openUdid", deviceInfo.getOpenUdid());
            // Coordinates are sent as strings, not JSON numbers, whatever type the getters return.
            deviceJson.put("lat", "" + deviceInfo.getLat());
            deviceJson.put("lng", "" + deviceInfo.getLng());
            deviceJson.put("ip", deviceInfo.getIp());
            deviceJson.put("meid", deviceInfo.getMeid());
            deviceJson.put("cid", deviceInfo.getCid());

            deviceJson.put("bscid", deviceInfo.getBscid());
            deviceJson.put("bsss", deviceInfo.getBsss());
            deviceJson.put("deviceType", deviceInfo.getDeviceType());
            deviceJson.put("advertisingId", deviceInfo.getAdvertisingId());
            deviceJson.put("idfv", deviceInfo.getIdfv());
            deviceJson.put("language", deviceInfo.getLanguage());

            deviceJson.put("battery",deviceInfo.getBattery()); //电池电量
            deviceJson.put("isroot",deviceInfo.getIsroot());
            deviceJson.put("btmac",deviceInfo.getBtmac()); //蓝牙MAC
            deviceJson.put("pdunid",deviceInfo.getPdunid());
            deviceJson.put("cputy",deviceInfo.getCputy());
            deviceJson.put("iccid",deviceInfo.getIccid()); //SIM卡唯一标识
            deviceJson.put("country",deviceInfo.getCountry()); // 国家代码
            deviceJson.put("coordinateType",deviceInfo.getCoordinateType()); // 坐标类别
            deviceJson.put("locaAccuracy",deviceInfo.getLocaAccuracy());
            deviceJson.put("coordTime",deviceInfo.getCoordTime()); // 坐标更新时间
            deviceJson.put("cellularId",deviceInfo.getCellularId()); //基站ID
            deviceJson.put("bssId",deviceInfo.getBssId());
            deviceJson.put("lac",deviceInfo.getLac()); //网络区码
            deviceJson.put("mcc",deviceInfo.getMcc());
            deviceJson.put("netwkId",deviceInfo.getNetwkId());
            deviceJson.put("ssid",deviceInfo.getSsid()); //WiFi网络编号
            deviceJson.put("lksd",deviceInfo.getLksd()); //Link speed 
            deviceJson.put("rssi",deviceInfo.getRssi()); //信号强度 
            deviceJson.put("roaming",deviceInfo.getRoaming()); //移动网络漫游 
            deviceJson.put("stbif",deviceInfo.getStbif());
            deviceJson.put("cpuType",deviceInfo.getCpuType()); // CPU型号
            deviceJson.put("cpuSubtype",deviceInfo.getCpuSubtype()); // CPU子型号
            deviceJson.put("wordSize",deviceInfo.getWordSize()); // 字长
            deviceJson.put("uqid",deviceInfo.getUqid());
            deviceJson.put("oaid",deviceInfo.getOaid());
            // A null value becomes an empty string. Any other value, including an empty one, is
            // sent encrypted.
            deviceJson.put("nd", deviceInfo.getNd() == null ? "" : AESUtil.encrypt(deviceInfo.getNd()));
            // The Bluetooth data travels as one encrypted string. This call also empties the
            // paired device list held by the BluetoothInfo.
            deviceJson.put("bt", encodeBluetoothInfo(deviceInfo.getBluetoothInfo()));
            String sdkName = SdkConfig.getInstance().getSdkName();
            String sdkVersionCode = SdkConfig.getInstance().getSdkVersionCode();
            // The key is written only when both parts are non-empty, joined by a dash, e.g. "abc"
            // and "12" give "abc-12". Otherwise the key is absent.
            if (!TextUtils.isEmpty(sdkName) && !TextUtils.isEmpty(sdkVersionCode)) {
                deviceJson.put("sdkVersion", sdkName + "-" + sdkVersionCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJson;

    }

    /**
     * Returns "" for null input. Otherwise it always returns encrypted JSON, even when building it
     * failed partway. A null current device yields empty name and mac.
     */
    private static String encodeBluetoothInfo(BluetoothInfo bluetoothInfo) {
        if (bluetoothInfo == null) {
            return "";
        }
        BluetoothInfo.BluetoothDevice bluetoothDevice = bluetoothInfo.getCurrentDevice();
        List<BluetoothInfo.BluetoothDevice> pairedDevices = bluetoothInfo.getPairedDevices();

        JSONObject blueToothJsonObject = new JSONObject();
        try {
            blueToothJsonObject.put("blueToothName", bluetoothDevice == null ? "" : bluetoothDevice.getName());
            blueToothJsonObject.put("blueToothMac", bluetoothDevice == null ? "" : bluetoothDevice.getMac());
            // The "paired" key appears only for a non-empty list. Null entries are skipped, so the
            // array can still be empty.
            if (null != pairedDevices && pairedDevices.size() > 0) {
                JSONArray pairArray = new JSONArray();
                for (int i = 0; i < pairedDevices.size(); i++) {
                    BluetoothInfo.BluetoothDevice currentDevice = pairedDevices.get(i);
                    if (null != currentDevice) {
                        JSONObject obj = new JSONObject();
                        obj.put("pairBlueToothName", currentDevice.getName());
                        obj.put("pairBlueToothMac", currentDevice.getMac());
                        obj.put("pairBlueToothType", currentDevice.getType());
                        pairArray.put(obj);
                    }
                }
                blueToothJsonObject.put("paired", pairArray);
                // the paired list is consumed once it has been serialized
                pairedDevices.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return AESUtil.encrypt(blueToothJsonObject.toString());
    }

    /**
     * Wraps the record in a fresh list, so the clear() in the list overload only empties that
     * temporary list.
     */
    public static Map<String, String> buildOperationMap(OperationRecord operationRecord) {
        List<OperationRecord> operationRecords = new ArrayList<>();
        operationRecords.add(operationRecord);
        return buildOperationMap(operationRecords);
    }


    /**
     * Returns null when the machine id is 0, when the list is null or empty, or when building
     * fails. Each entry carries the record's own machineId, while the request is built with the
     * provider's id.
     */
    public static Map<String, String> buildOperationMap(List<OperationRecord> operationRecords) {
        long machineId = MachineIdProvider.getInstance().getMachineId();
        if (machineId != 0 && null != operationRecords && !operationRecords.isEmpty()) {
            try {
                JSONArray applications = new JSONArray();
                for (int i = 0; i < operationRecords.size(); i++) {
                    JSONObject customJsonObject = new JSONObject();
                    OperationRecord record = operationRecords.get(i);
                    customJsonObject.put("operationType", record.getOperationType());
                    customJsonObject.put("machineType", record.getMachineType());
                    customJsonObject.put("scheme", record.getScheme());
                    customJsonObject.put("startCooX", record.getStartCooX());
                    customJsonObject.put("endCooX", record.getEndCooX());
                    customJsonObject.put("startCooY", record.getStartCooY());
                    customJsonObject.put("endCooY", record.getEndCooY());
                    customJsonObject.put("startTime", record.getStartTime());
                    customJsonObject.put("endTime", record.getEndTime());
                    customJsonObject.put("packageName", record.getPackageName());
                    customJsonObject.put("versionNo", record.getVersionNo());
                    customJsonObject.put("machineId", record.getMachineId());
                    // Custom params go into the same object, so a custom key such as "startTime"
                    // overwrites the standard field of that name.
                    Map<String, String> customParams = record.getCustomParam();
                    if (null != customParams && customParams.size() > 0) {
                        for (Map.Entry<String, String> customParam : customParams.entrySet()) {
                            String key = customParam.getKey();
                            String value = customParam.getValue();
                            customJsonObject.put(key, value);
                        }
                    }
                    applications.put(customJsonObject);
                }
                // The caller's list is consumed here: after every record is serialized, but before
                // encryption and request building. A failure before this line leaves the list
                // intact. A failure after it does not.
                operationRecords.clear();
                return ReportRequestFactory.buildParams(machineId, AESUtil.encrypt(applications.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns "" for a null or empty list. After a failure it returns the entries serialized so
     * far. The machine id is read once and stamped on every entry, even when it is 0. The app name
     * is sent under "applyName".
     */
    public static String buildInstalledAppsJson(List<InstalledApp> installedApps) {
        if (null != installedApps && !installedApps.isEmpty()) {
            JSONArray installedAppArray = new JSONArray();
            try {
                long machineId = MachineIdProvider.getInstance().getMachineId();
                for (int i = 0; i < installedApps.size(); i++) {
                    InstalledApp installedApp = installedApps.get(i);
                    JSONObject installedAppJsonObject = new JSONObject();
                    installedAppJsonObject.put("machineId", machineId);
                    installedAppJsonObject.put("packageName", installedApp.getPackageName());
                    installedAppJsonObject.put("versionNo", installedApp.getVersionNo());
                    installedAppJsonObject.put("applyName", installedApp.getAppName());
                    installedAppJsonObject.put("versionName", installedApp.getVersionName());
                    installedAppArray.put(installedAppJsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return installedAppArray.toString();
        }
        return "";
    }

    /**
     * Unlike the installed-apps builder, this returns null rather than "" for a null or empty
     * list. After a failure it returns the entries built so far.
     */
    public static String buildRunningAppsJson(List<RunningApp> runningApps) {
        if (null != runningApps && !runningApps.isEmpty()) {
            JSONArray processArray = new JSONArray();
            try {
                long machineId = MachineIdProvider.getInstance().getMachineId();
                for (int i = 0; i < runningApps.size(); i++) {
                    RunningApp tmpRunningApp = runningApps.get(i);
                    JSONObject processObject = new JSONObject();
                    processObject.put("machineId", machineId);
                    processObject.put("packageName", tmpRunningApp.getPackageName());
                    processObject.put("startTime", tmpRunningApp.getStartTime());
                    processArray.put(processObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return processArray.toString();
        }
        return null;
    }
}
