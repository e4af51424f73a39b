/*
 * Turns attempt, transfer and error records into key/value reports for the HiidoSDK statistics
 * service. Each public overload passes an empty action to sendReport, which copies the record's
 * declared fields by reflection. It then adds app, device, network and platform details and
 * submits the result. Nothing is sent when the SDK instance is null or StatSwitch is off, and
 * failures are only logged.
 */
package com.yy.yycloud.bs2.report;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.ReportContent;
import com.yy.yycloud.bs2.conf.DeviceInfo;
import com.yy.yycloud.bs2.conf.StatSwitch;
import com.yy.yycloud.bs2.util.BS2Logger;
import com.yy.yycloud.bs2.report.model.AttemptLog;
import com.yy.yycloud.bs2.report.model.ErrorRecord;
import com.yy.yycloud.bs2.report.model.TransferRecord;

import java.lang.reflect.Field;

/**
 * 发送log到hiido
 */
public class StatReporter {

  private static BS2Logger logger = BS2Logger.forClass(StatReporter.class);

  private static HiidoSDK hiidoSdk = HiidoSDK.instance();

  public static void report(AttemptLog log) {
    sendReport(log, "");
  }

  public static void report(TransferRecord record) {
    sendReport(record, "");
  }

  public static void report(ErrorRecord record) {
    sendReport(record, "");
  }

  private static void sendReport(Object st, String action) {

    if (hiidoSdk == null) {
      return;
    }

    try {
      if (!StatSwitch.isEnabled()) {
        return;
      }

      Class clazz = st.getClass();
      ReportContent params = new ReportContent();
      String content = "";
      String tempContent;
      // Only fields declared on the record's own class are read, not inherited ones. Each key is
      // the field name in lower case.
      for (Field f : clazz.getDeclaredFields()) {
        f.setAccessible(true);
        String value;
        try {
          // A null field makes toString throw. The catch turns that into a null entry, so one
          // unset field does not abort the whole report.
          value = f.get(st).toString();
        } catch (NullPointerException e) {
          value = null;
        }
        tempContent = String.format("", f.getName().toLowerCase(), value);
        content += tempContent;
        params.put(f.getName().toLowerCase(), value);
      }

      logger.debug("do report, stat act: %s, content: %s", action, content);

      logger.debug("app info, appid :%s , appversion :%s , deviceid :%s , network :%d",
          DeviceInfo.getAppId(), DeviceInfo.getAppVersion(), DeviceInfo.getDeviceId(),
          DeviceInfo.getNetwork());

      params.put("appid", DeviceInfo.getAppId());
      params.put("appversion", DeviceInfo.getAppVersion());
      params.put("deviceid", DeviceInfo.getDeviceId());
      // The network key is left out entirely when the network is unknown, rather than being sent
      // as null.
      if (DeviceInfo.getNetwork() != null) {
        params.put("network", DeviceInfo.getNetwork().intValue());
      }

      int platform;
      String sysver = null;
      String sdk_version = "1.1.8";
      // The java.vendor.url system property tells Android apart from a plain JVM. Android gives
      // platform 0, anything else gives 1.
      if (System.getProperties().getProperty("java.vendor.url").equals("http://www.android.com/")) {
        platform = 0;
        try {
          // Build.VERSION is looked up by reflection, so the class still loads on non-Android
          // JVMs. For example, release 9 gives sysver "android:9", and a failed lookup leaves
          // sysver null.
          Class version = Class.forName("android.os.Build$VERSION");
          sysver =
              String.format("%s:%s", "android", version.getDeclaredField("RELEASE").get(null)
                  .toString());
        } catch (Exception e) {
          logger.warn("get android version failed, exception: %s", e.toString());
        }
      } else {
        platform = 1;
        sysver = "" + System.getProperties().getProperty("os.name") + ":"
            + System.getProperties().getProperty("os.version");
      }
      logger.debug("sys info, platform: %d, sysver: %s , sdkversion: %s", platform, sysver,
          sdk_version);

      params.put("platform", platform);
      params.put("sysver", sysver);
      params.put("", sdk_version);



      hiidoSdk.reportContent(action, params);
    } catch (Exception e) {
      // Any failure is printed and logged but never rethrown, so reporting cannot raise an
      // exception into the caller.
      e.printStackTrace();
      logger.warn("report stat failed, stat act: %s, exception: %s", action, e.toString());
    }


  }
}
