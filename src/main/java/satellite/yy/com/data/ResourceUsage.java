/*
 * Carries device resource readings as strings, which Gson writes under the lowercase keys set by
 * the annotations.
 */
package satellite.yy.com.data;

import com.google.gson.annotations.SerializedName;

public class ResourceUsage {
  @SerializedName("network")
  String network;
  @SerializedName("cpurate")
  String cpuRate;
  @SerializedName("batteryrate")
  String batteryRate;
  @SerializedName("memoryusage")
  String memoryUsage;
}
