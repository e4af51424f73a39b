/*
 * Reads a remote A/B switch through reflection, so the A/B library is needed only at run time. The
 * answer is false only when this app's config has an action other than 0. Any failure leaves it
 * true: a missing class, a null config or a result that is not a JSONObject.
 */
package satellite.yy.com.util;

import java.lang.reflect.Method;

import org.json.JSONObject;

import satellite.yy.com.lifecycle.ISatelliteContext;
import satellite.yy.log.Logger2;

/**
 * abTest工具类
 */
public class ABTestUtil {

    /**
     * Holds the last action read; it is written only when the config contains an action field.
     */
    private static int sampleAction; // 0：需要上报

    /**
     * 返回指定appkey是否需要上报卫星数据
     * @return true: 需要上报; false: 不需要上报
     */
    public static boolean isReportNeeded(ISatelliteContext satelliteContext) {
        boolean result = true;
        try {
            Class<?> clazz = Class.forName("com.yy.abtest.YYABTestSDK");
            Method getInstance = clazz.getDeclaredMethod("getLayerInstance");
            getInstance.setAccessible(true);
            Object layerResult = getInstance.invoke(clazz);

            clazz = Class.forName("com.yy.abtest.core.YYABTestClient");
            getInstance = clazz.getDeclaredMethod("getLayerConfig", String.class);

            // The key is the app id plus a fixed suffix, so each app reads its own switch.
            Object sampleSwitch = getInstance.invoke(layerResult, satelliteContext.getAppId() + "_satellite_report_key");
            JSONObject config = (JSONObject)sampleSwitch;

            Logger2.debug("ABTestUtil", "getSampleSwitch result : " + sampleSwitch);

            if (config.has("action")){
                sampleAction = config.getInt("action");

                if (sampleAction != 0){
                    result = false;
                }
            }
        }catch (Exception e){
            result = true;
            Logger2.debug("ABTestUtil", "getSampleSwitch exception : " + e);
        }

        return result;
    }
}
