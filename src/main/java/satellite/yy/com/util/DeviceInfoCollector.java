/*
 * Answers device questions by forwarding each getter to one of two delegates. Static facts such as
 * brand, model and system version go to one, and dynamic ones such as battery, network and memory
 * use go to the other. The constructor fills in the built-in providers when none are given and
 * wraps each in a Proxy whose CachingInvocationHandler sits between callers and the provider. The
 * setters swap in a bare delegate with no such wrapper. getDeviceInfo builds the map sent with the
 * start event from three static values.
 */
package satellite.yy.com.util;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import satellite.yy.com.service.CachingInvocationHandler;
import satellite.yy.com.service.EquipmentDynamicInfoDelegate;
import satellite.yy.com.service.EquipmentDynamicInfoProvider;
import satellite.yy.com.service.EquipmentStaticInfoDelegate;
import satellite.yy.com.service.EquipmentStaticInfoProvider;

public class DeviceInfoCollector implements EquipmentDynamicInfoDelegate, EquipmentStaticInfoDelegate {

    private EquipmentDynamicInfoDelegate dynamicDelegate;

    private EquipmentStaticInfoDelegate staticDelegate;

    public DeviceInfoCollector(Context context) {
        this(context, null, null);
    }

    public DeviceInfoCollector(Context context,
                               EquipmentStaticInfoDelegate staticInfoDelegate, EquipmentDynamicInfoDelegate dynamicDelegate) {
        // Null selects the built-in provider so the proxy always has a target.
        if (staticInfoDelegate == null) {
            staticInfoDelegate = new EquipmentStaticInfoProvider();
        }
        // The proxy implements only the interfaces listed by the provider's own class; if that
        // class inherits the interface from a superclass instead, this cast throws
        // ClassCastException.
        staticDelegate = (EquipmentStaticInfoDelegate) Proxy.newProxyInstance(
                staticInfoDelegate.getClass().getClassLoader(),
                staticInfoDelegate.getClass().getInterfaces(),
                new CachingInvocationHandler(staticInfoDelegate, -1));

        if (dynamicDelegate == null) {
            dynamicDelegate = new EquipmentDynamicInfoProvider(context);
        }

        // Built the same way, but the CachingInvocationHandler gets no second argument, unlike the
        // static one.
        this.dynamicDelegate = (EquipmentDynamicInfoDelegate) Proxy.newProxyInstance(
                dynamicDelegate.getClass().getClassLoader(),
                dynamicDelegate.getClass().getInterfaces(),
                new CachingInvocationHandler(dynamicDelegate)
        );
    }

    public void setDynamicInfoDelegate(EquipmentDynamicInfoDelegate dynamicDelegate) {
        // Stored as given without the caching proxy; a null here makes every dynamic getter throw
        // NullPointerException.
        this.dynamicDelegate = dynamicDelegate;
    }

    public void setStaticInfoDelegate(EquipmentStaticInfoDelegate staticDelegate) {
        this.staticDelegate = staticDelegate;
    }

    @Override
    public String getBatteryLevel() {
        // The five dynamic getters read dynamicDelegate and the six after them read
        // staticDelegate, whichever object is stored at call time.
        return dynamicDelegate.getBatteryLevel();
    }

    @Override
    public String getCPUFrequency() {
        return dynamicDelegate.getCPUFrequency();
    }

    @Override
    public String getNetState() {
        return dynamicDelegate.getNetState();
    }

    @Override
    public String getMemoryUsedPercent() {
        return dynamicDelegate.getMemoryUsedPercent();
    }

    @Override
    public String getIpaddress() {
        return dynamicDelegate.getIpaddress();
    }

    @Override
    public String getBrand() {
        return staticDelegate.getBrand();
    }

    @Override
    public String getModel() {
        return staticDelegate.getModel();
    }

    @Override
    public String getSysVer() {
        return staticDelegate.getSysVer();
    }

    @Override
    public String getCPUCount() {
        return staticDelegate.getCPUCount();
    }

    @Override
    public String getTotalInternalMemorySize() {
        return staticDelegate.getTotalInternalMemorySize();
    }

    @Override
    public String getAvailableInternalMemorySize() {
        return staticDelegate.getAvailableInternalMemorySize();
    }

    public Map<String, String> getDeviceInfo(){
        // Holds only brand, model and system version, in a new map on each call.
        Map<String, String> map = new HashMap<>();

        map.put("brand", getBrand());
        map.put("devicemodel", getModel());
        map.put("sysver", getSysVer());

        return map;
    }
}
