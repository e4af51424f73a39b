package satellite.yy.com.service;

/**
 * Device facts that stay the same while the app runs.
 */
public interface EquipmentStaticInfoDelegate extends EquipmentInfoDelegate {

    String getBrand();

    String getModel();

    String getSysVer();

    String getCPUCount();

    String getTotalInternalMemorySize();

    String getAvailableInternalMemorySize();
}
