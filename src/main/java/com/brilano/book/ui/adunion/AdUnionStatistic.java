/*
 * Builds string-property maps for ad exposure, click and generic events, and sends each one
 * through HiidoReporter2 under the same first event code with a different second code per kind.
 * Callers fill a StatisticParams, whose fields land in key1 to key7. dispatchAdCallBack routes an
 * ad callback to exposure or click handlers that the caller supplies, chosen by event and union
 * type. The nested enums supply int codes through getValue. Every member is static and no state is
 * shared between calls.
 */
package com.brilano.book.ui.adunion;

import android.app.Activity;

import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.model.AdInfoCallBack;
import com.brilano.book.core.adunion.model.AdInfoCallBackEvent;
import com.brilano.book.statis.HiidoReporter2;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * AdUnionStatistic
 *
 * Description: 广告联盟hiido数据上报
 */
public class AdUnionStatistic {
    /**
     * Returns the "bookId" string extra of the activity's intent. When the activity is null or the
     * extra is absent it returns "" instead, so callers never get null from either of those cases.
     */
    public static String getBookId(Activity activity) {
        if (null != activity) {
            String bookId = activity.getIntent().getStringExtra("bookId");
            return null == bookId ? "" : bookId;
        } else {
            return "";
        }
    }

    /**
     * Field order in the map is not declaration order: extraOne goes to key4 and adPosition to
     * key5. A null params still sends the event, just with an empty property map. Unset fields are
     * stored as null values, which HashMap accepts.
     */
    public static void reportExposure(StatisticParams params) {
        Map<String, String> properties = new HashMap<>();
        if (null != params) {
            properties.put("key1", params.unionType);
            properties.put("key2", params.adType);
            properties.put("key3", params.adResType);
            properties.put("key4", params.extraOne);
            properties.put("key5", params.adPosition);
            properties.put("key6", params.extraTwo);
            properties.put("key7", params.extraThree);
        }
        HiidoReporter2.INSTANCE.reportEventWithProperties("10902", "0001", properties);
    }

    /**
     * Uses exactly the same key mapping as reportExposure; only the second event code differs. The
     * two methods must change together if a key moves.
     */
    public static void reportClick(StatisticParams params) {
        Map<String, String> properties = new HashMap<>();
        if (null != params) {
            properties.put("key1", params.unionType);
            properties.put("key2", params.adType);
            properties.put("key3", params.adResType);
            properties.put("key4", params.extraOne);
            properties.put("key5", params.adPosition);
            properties.put("key6", params.extraTwo);
            properties.put("key7", params.extraThree);
        }
        HiidoReporter2.INSTANCE.reportEventWithProperties("10902", "0002", properties);
    }

    /**
     * Sends a free-form event under the third code. The three arguments go straight into key1 to
     * key3 with no null check.
     */
    public static void reportEvent(String eventKey, String eventVal, String extraStr) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", eventKey);
        properties.put("key2", eventVal);
        properties.put("key3", extraStr);
        HiidoReporter2.INSTANCE.reportEventWithProperties("10902", "0003", properties);
    }

    /**
     * Mutable holder with no defaults. Any field the caller leaves unset reaches the report as a
     * null property value.
     */
    public static class StatisticParams {
        public String unionType;
        public String adType;
        public String adResType;
        public String adPosition;
        public String extraOne;
        public String extraTwo;
        public String extraThree;
    }

    /**
     * Each constant pairs an int code with a label. Only the code is exposed, through getValue.
     */
    public enum HiidoAdUnion {
        NONE(0, "未知"),
        GDT(1, "广点通"),
        TT(2, "穿山甲"),
        READER_UNION(3, "内推广告"),
        NoAdShowBook(4, "无广告推书籍");

        int value;
        String name;

        HiidoAdUnion(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }
    }

    public enum HiidoAdType {
        None(0, "未知广告"),
        Banner(1, "Banner广告"),

        Native(2, "原生广告"),
        NativeFeed(3, "信息流广告"),
        BannerStreamer(4, "banner横幅"),

        Splash(5, "开屏广告"),
        TextAd(6, "文字广告"),
        RewardVideo(7, "激励视频"),
        PopupLayerAd(8, "浮层广告"),
        ;

        int value;
        String name;

        HiidoAdType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }
    }

    public enum HiidoAdResType {
        None(0, "未知"),
        PurePicVert(1, "纯图竖屏"),
        TopPicTxt(2, "上图下文"),
        BottomPicTxt(3, "下图上文"),
        LeftPicTxt(4, "左图右文"),
        RightPicTxt(5, "右图左文"),

        DoublePicTxt(6, "双图文"),
        PurePicHori(7, "纯图横屏"),
        SplashFull(8, "开屏全屏"),
        SplashHalf(9, "开屏半屏"),
        PureText(10, "纯文字"),

        RewardVideoVert(11, "激励视频竖屏"),
        RewardVideoHori(12, "激励视频横屏");

        int value;
        String name;

        HiidoAdResType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }
    }

    public enum HiidoAdPosition {
        None(0, "无效广告位置"),
        Chapter_End(1, "章尾广告"),
        Chapter_Page(2, "章内翻页广告"),
        App_Splash(3, "启动开屏广告"),
        Rack_Header(4, "书架广告-书架页顶部"),

        Search_Result(5, "搜索结果页广告-插行广告"),
        Level3_Category(6, "三级分类页广告-插行广告"),
        Personal_Text(7, "个人中心文字广告"),
        Book_Intro(8, "介绍页广告-目录下方"),
        Book_Intro_Catalog(9, "介绍页广告-目录列表顶端"),

        Chapter_End_RewardVideo(10, "章尾广告激励视频"),
        Reader_Popup(11, "阅读浮窗广告"),
        BookRack_Bottom_Popup(12, "书架浮层广告"),
        BookStore_Popup(13, "书城浮层广告"),
        BookRack_Header_Popup(14, "书架顶部广告"),
        ;

        int value;
        String name;

        HiidoAdPosition(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * The ext map must hold an AdUnionType under "adUnionType" and Integers under "adType" and
     * "adResType". A missing int key fails on unboxing, and a wrong type fails with
     * ClassCastException. GDT handlers receive the two ints; TT handlers receive nothing. Any
     * other union type, and EXCEPTION events, trigger no handler. Null handlers are skipped.
     */
    public static void dispatchAdCallBack(
            AdInfoCallBack callBack,
            Function2<Integer, Integer, Void> gdtExposureCall,
            Function2<Integer, Integer, Void> gdtClickCall,
            Runnable ttExposureCall,
            Runnable ttClickCall
    ) {
        AdInfoCallBackEvent event = callBack.getEvent();
        Map<String, Object> ext = callBack.getExt();
        // These lookups run before the event is checked, so even EXCEPTION events need all three
        // keys present.
        AdUnionType unionType = (AdUnionType) ext.get("adUnionType");
        int adType = (int) ext.get("adType");
        int resType = (int) ext.get("adResType");

        // Example: AD_SHOW with GDT_UNION, adType 3 and resType 4 ends in
        // gdtExposureCall.invoke(3, 4); the same event with TTNET_UNION runs ttExposureCall
        // instead.
        if (event == AdInfoCallBackEvent.AD_SHOW) {
            if (unionType == AdUnionType.TTNET_UNION) {
                runIfPresent(ttExposureCall);
            } else if (unionType == AdUnionType.GDT_UNION) {
                if (null != gdtExposureCall) {
                    gdtExposureCall.invoke(adType, resType);
                }
            }
        } else if (event == AdInfoCallBackEvent.AD_CLICK){
            if (unionType == AdUnionType.TTNET_UNION) {
                runIfPresent(ttClickCall);
            } else if (unionType == AdUnionType.GDT_UNION) {
                if (null != gdtClickCall) {
                    gdtClickCall.invoke(adType, resType);
                }
            }
        } else if (event == AdInfoCallBackEvent.EXCEPTION) {
            // 异常事件不上报
        }
    }

    private static void runIfPresent(Runnable runnable) {
        if (null != runnable) {
            runnable.run();
        }
    }


}
