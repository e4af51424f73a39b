/*
 * Builds one tracking record for a page, fragment or custom event and flattens it into a sorted
 * string map for reporting. The constructors stamp the creation time and derive page identity from
 * the Activity or Fragment. Class names become pageId and eventId, and names from
 * ISatelliteInformation replace the class-name fallback. Callers then fill sequence, relative
 * time, duration, resource name, extend data and device readings through the setters, merge and
 * recordSystemStatus. toMap reads these fields together with the static values from AppInfo2,
 * which must already be initialised.
 */
package satellite.yy.com.data;

import android.app.Activity;
import android.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.TreeMap;

import satellite.yy.com.Satellite;
import satellite.yy.com.util.DeviceInfoCollector;
import satellite.yy.com.lifecycle.ISatelliteInformation;
import satellite.yy.log.Logger2;

/**
 * 一个埋点对象
 */
public class TrackEvent {
  public static final int PAGE_START = 20;            //页面开始
  public static final int PAGE_END = 21;              //页面结束
  // fragment进、出
  public static final int FRAGMENT_IN = 40;
  public static final int FRAGMENT_OUT = 41;
  private int seqNo;                          //序列号（保证收到日志的顺序性）
  private long relativeTime;                  //相对时间
  private long pageStamp;                     //生成该页面id的时间戳
  private long timestamp;                     //事件发生时的时间戳
  private String pageId;                      //页面id（tracer名字）
  private String eventId;                     //事件id
  private String trackName;                   //模块名字，如：fragment的名字
  private String trackNickname;               //用户定义的模块名字，如：fragment的名字
  private String resourceName;                //资源id的实际名字
  private Map<String, String> extend;         //扩展字段
  private ResourceUsage header;               //sdk header
  private long pageDuration;                  //页面停留时间（毫秒）
  /**
   * The Activity and Fragment constructors set this to one of the four constants above; the int
   * constructor stores any value it is given.
   */
  private int traceType;
  private String activityTrackName;           //Activity名字，子数据
  private String activityClass;               //Activity名字
  private String fragmentClass;               //Fragment名字
  /**
   * Each event owns its own Gson instance, used only by toMap to serialize extend and header.
   */
  private Gson gson = new GsonBuilder().create();

  /**
   * Sets no page identity, so pageId, names and eventId stay null unless setters or merge fill
   * them later.
   */
  public TrackEvent(@EventType int traceType) {
    this.traceType = traceType;
    timestamp = System.currentTimeMillis();
  }

  // 构造Activity事件
  public TrackEvent(Activity activity, boolean in) {
    traceType = in ? PAGE_START : PAGE_END;
    timestamp = System.currentTimeMillis();
    initFromActivity(activity);
  }

  // 构造Fragment事件
  public TrackEvent(Fragment fragment, boolean in) {
    traceType = in ? FRAGMENT_IN : FRAGMENT_OUT;
    // The timestamp must be set before initialisation because initFromComponent copies it into
    // pageStamp.
    timestamp = System.currentTimeMillis();
    initFromFragment(fragment);
  }

  // 构造support包里Fragment事件
  public TrackEvent(android.support.v4.app.Fragment fragment, boolean in) {
    traceType = in ? FRAGMENT_IN : FRAGMENT_OUT;
    timestamp = System.currentTimeMillis();
    initFromSupportFragment(fragment);
  }

  //设置扩展字段
  public void setExtend(Map<String, String> extend) {
    this.extend = extend;
  }
  void initFromFragment(Fragment fragment) {
    // The fragment must be attached, since initFromActivity dereferences the activity that
    // getActivity returns.
    initFromComponent(fragment, fragment.getActivity());
  }

  public void initFromSupportFragment(android.support.v4.app.Fragment fragment) {
    initFromComponent(fragment, fragment.getActivity());
  }

  /**
   * Fills the activity fields first, then puts the fragment identity on top: pageId becomes the
   * activity class, eventId the fragment class, and pageStamp the creation time.
   */
  private void initFromComponent(Object component, Activity activity) {
    // Runs first so that activityTrackName is ready for the nickname join below.
    initFromActivity(activity);
    fragmentClass = component.getClass().getCanonicalName();
    if (component instanceof ISatelliteInformation) {
      trackName = ((ISatelliteInformation) component).getTrackName(activity);
    }
    //如果没有重要的id，则使用fragment id，则是activity id + fragment id
    if (trackName == null || "".equals(trackName)) {
      trackName = fragmentClass;
    } else {
      trackNickname = joinName(activityTrackName, trackName);
    }
    pageId = activityClass;
    eventId = fragmentClass;
    pageStamp = timestamp;
  }

  public void initFromActivity(Activity activity) {
    // getCanonicalName returns null for anonymous or local classes, and then isSameActivity
    // reports false.
    activityClass = activity.getClass().getCanonicalName();
    if (activity instanceof ISatelliteInformation) {
      activityTrackName = ((ISatelliteInformation) activity).getTrackName(activity);
    }
    //如果没有重要的id，则使用activity id
    if (activityTrackName == null || "".equals(activityTrackName)) {
      activityTrackName = activityClass;
    } else {
      trackNickname = activityTrackName;
    }
    pageId = activityClass;
  }

  @Override public String toString() {
    return " Activity class:" + activityClass + " Fragment class:" + fragmentClass + " duration:" + pageDuration;
  }

  public boolean isSameActivity(TrackEvent e) {
    // Both events need a non-null activity class, so two nulls count as different.
    return activityClass != null && e.activityClass != null &&
        e.activityClass.equals(activityClass);
  }

  public boolean isSameFragment(TrackEvent e) {
    // Same rule as isSameActivity: a null fragment class on either side gives false.
    return fragmentClass != null && e.fragmentClass != null &&
        e.fragmentClass.equals(fragmentClass);
  }

  /**
   * Copies only the activity or fragment fields that are still null, keeping each class paired
   * with its name. It then points pageId at the activity class and always takes e's creation time
   * as pageStamp.
   */
  public void merge(TrackEvent e) {
    if (fragmentClass == null) {
      fragmentClass = e.fragmentClass;
      trackName = e.trackName;
    }
    if (activityClass == null) {
      activityClass = e.activityClass;
      activityTrackName = e.activityTrackName;
    }
    pageId = activityClass;
    pageStamp = e.timestamp;
  }

  public void setEventId(String eventId) {
    Logger2.info("Satellite","eventid:" + eventId);
    this.eventId = eventId;
  }

  public void computeDuration(TrackEvent lastEvent) {
    // Duration in milliseconds is this creation time minus lastEvent's; 5000 and 3500 give 1500,
    // and an earlier this gives a negative value.
    this.pageDuration = this.timestamp - lastEvent.timestamp;
  }

  public void setResourceName(String resId) {
    this.resourceName = resId;
  }

  public void setRelativeTime(long relativeTime) {
    this.relativeTime = relativeTime;
  }

  public void setSeqNo(int seqNo) {
    this.seqNo = seqNo;
  }

  /**
   * Adds the fragment name only when it is not empty. A null activityName is appended as the text
   * "null" by StringBuilder.
   */
  private String joinName(String activityName, String fragmentName) {
    StringBuilder sb = new StringBuilder();
    //  Activity TrackName_Fragment TrackName
    sb.append(activityName);
    if(fragmentName != null && !"".equals(fragmentName)){
      sb.append("_");
      sb.append(fragmentName);
    }
    return sb.toString();
  }

  /**
   * Replaces header with a fresh snapshot. cpuRate stays null unless Satellite has CPU reading
   * enabled, and Gson then leaves it out of the header JSON.
   */
  public void recordSystemStatus(DeviceInfoCollector collector) {
    ResourceUsage usage = new ResourceUsage();
    usage.batteryRate = collector.getBatteryLevel();
    if (Satellite.INSTANCE.isCpuGet()) {
      usage.cpuRate = collector.getCPUFrequency();
    }
    usage.network = collector.getNetState();
    usage.memoryUsage = collector.getMemoryUsedPercent();
    header = usage;
  }

  public TreeMap toMap() {
    // The TreeMap keeps keys in alphabetical order. Null fields such as pageId are stored as null
    // values, while a null extend or header becomes the string "null" through Gson.
    TreeMap<String, String> map = new TreeMap<>();
    //公共参数
    map.put("appid", AppInfo2.getAppId());
    // AppInfo2 must be initialised here, because getUserId reads its stored context.
    map.put("userid", String.valueOf(AppInfo2.getUserId()));
    map.put("traceid", AppInfo2.getTraceId());
    map.put("tracetype", String.valueOf(traceType));
    map.put("seqno", String.valueOf(seqNo));
    map.put("relativetime", String.valueOf(relativeTime));
    map.put("pagestamp", String.valueOf(pageStamp));
    map.put("timestamp", String.valueOf(timestamp));
    map.put("pageid", pageId);
    map.put("eventid", eventId);
    map.put("tracknickname", trackNickname);
    map.put("resname", resourceName);
    map.put("protocolver", AppInfo2.getProtocolVer());
    map.put("appver", AppInfo2.getAppVer());
    map.put("extend", gson.toJson(extend));
    map.put("pageduration", String.valueOf(pageDuration));
    //sdk Header
    map.put("header", gson.toJson(header));
    return map;
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Kept only in source and declares no members, so it marks the parameter without restricting its
   * values.
   */
  @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
  @Retention(RetentionPolicy.SOURCE)
  public @interface EventType { }
}
