/*
 * Defines what the host app supplies to the SDK. This covers the identity values that AppInfo2
 * reads and a report delegate. It also covers the application context and a way to register
 * activity lifecycle callbacks.
 */
package satellite.yy.com.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import satellite.yy.com.service.ReportDelegate;

public interface ISatelliteContext {
  /**
   * 用户Id，用于打点时记录
   *
   * @return 用户的uid
   */
  @Nullable public long getUserId();

  /**
   * @return 手机设备在此app中的唯一id
   */
  @Nullable public String getDeviceId();

  /**
   * @return 业务方客户端版本信息
   */
  @NonNull public String getAppVer();

  /**
   * @return 业务方的appId（区分业务方客户端类型）
   */
  @NonNull public String getAppId();

  /**
   * @return 用于数据上报的ReportDelegate对象
   */
  @Nullable ReportDelegate reportData();

  public Context getApplicationContext();

  public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);
}
