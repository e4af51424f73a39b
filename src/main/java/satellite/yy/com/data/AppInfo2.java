/*
 * Holds reporting values that stay fixed for the app run in static fields. init fills them once
 * from the supplied context, and the static getters read them afterwards. init must run before any
 * getter is used.
 */
package satellite.yy.com.data;

import satellite.yy.com.lifecycle.ISatelliteContext;

/**
 * 应用信息，一些不变的参数
 */
public class AppInfo2 {
  private static String traceId;
  private static String appId;
  private static String appVer;
  private static String protocolVer;
  private static ISatelliteContext context;

  public static void init(ISatelliteContext context) {
    appVer = context.getAppVer();
    appId = context.getAppId();
    // The trace id joins the device id and the init time in milliseconds, so each init call gives
    // a new id; device "abc" at time 123 gives "abc_123".
    traceId = context.getDeviceId() + "_" + System.currentTimeMillis();
    protocolVer = "1.0";
    AppInfo2.context = context;
  }

  public static String getTraceId() {
    return traceId;
  }

  public static String getAppId() {
    return appId;
  }

  public static String getAppVer() {
    return appVer;
  }

  /**
   * Unlike the other getters, this one reads the user id from the context on each call instead of
   * caching it at init.
   */
  public static long getUserId() {
    return context.getUserId();
  }

  public static String getProtocolVer() {
    return protocolVer;
  }

}
