package satellite.yy.com.service;

/**
 * Device facts that change while the app runs.
 */
public interface EquipmentDynamicInfoDelegate extends EquipmentInfoDelegate {

    String getBatteryLevel();

    String getCPUFrequency();

    String getNetState();

    String getMemoryUsedPercent();

    String getIpaddress();
}
