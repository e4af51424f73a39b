/*
 * Describes one emotion entry as public fields: id, name, play count, per-play interval, position,
 * an int flag for the emotion wall, stay time and animation paths. A static lookup turns a
 * position code into an interval in seconds, independent of any instance.
 */
package com.brilano.book.liveroom.emotion.entity;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class EmotionItem {

    /**
     * id。
     */
    public String emotionId;
    /**
     * 表情名字。
     */
    public String emotionName;
    /**
     * 表情播放次数。
     */
    public int repeatTime;  //播放次数
    /**
     * 每次播放间隔。
     */
    public int interval;
    /**
     * 表情位置。
     */
    public int showIndex;
    /**
     * 是否加入表情墙。
     */
    public int isAddToAnim;
    /**
     * 暂留显示时间。
     */
    public int lastStayTime;
    /**
     * 表情动画列表。
     */
    public List<String> emotionPaths;

    @Override
    public String toString() {
        return "EmotionItem{" +
                "emotionId='" + emotionId + '\'' +
                ", emotionName='" + emotionName + '\'' +
                ", repeatTime=" + repeatTime +
                ", interval=" + interval +
                ", showIndex=" + showIndex +
                ", isAddToAnim='" + isAddToAnim + '\'' +
                ", lastStayTime='" + lastStayTime + '\'' +
                ", emotionPaths=" + emotionPaths +
                '}';
    }

    /**
     * Maps a position code to seconds: 1 gives 600, 2 gives 180, and any other value, including 0
     * or a negative one, keeps the 120 default. The instance field interval is not read here.
     */
    public static int getIntervalTime(int showIndex) {
        int interval = 2 * 60;//默认2分钟。
        switch (showIndex) {
            case 1://10分钟
                interval = 10 * 60;
                break;
            case 2://3分钟
                interval = 3 * 60;
                break;
        }
        return interval;
    }
}
