/*
 * Returns fixed device facts as strings taken from Build and DeviceInfoUtil. getModel joins brand
 * and model with a space, so brand "X" and model "Y" give "X Y".
 */
package satellite.yy.com.service;

import android.os.Build;

import satellite.yy.com.util.DeviceInfoUtil;

public class EquipmentStaticInfoProvider implements EquipmentStaticInfoDelegate {

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    @Override
    public String getSysVer() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getCPUCount() {
        return String.valueOf(DeviceInfoUtil.getCpuCount());
    }

    @Override
    public String getTotalInternalMemorySize() {
        return DeviceInfoUtil.getTotalInternalMemorySize();
    }

    @Override
    public String getAvailableInternalMemorySize() {
        return DeviceInfoUtil.getAvailableInternalMemorySize();
    }
}
