/*
 * Wraps a single DeviceInfo reference and exposes it through a getter.
 */
package com.duowan.qa.ybug.util;

public class DeviceInfoHolder {
    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
