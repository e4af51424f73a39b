/*
 * Serializable set of reader display and read-aloud settings held in public mutable fields. Each
 * field has a starting value, so a new instance is a complete default setting set.
 */
package com.brilano.book.core.readset;

import com.brilano.book.ui.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class MenuItem implements Serializable{

    /**
     * Starts at 1; it has no inline note like the fields below, so read its meaning from the code
     * that uses it.
     */
    public int nDayMode = 1;
    public int nLighteness = 120;   //亮度
    public int nFontsize = 18;      //字体大小
    public int nIsLikeSystem = 1;   //是否跟随系统亮度
    public int nPageTurn = 0;       //翻页效果
    /**
     * The only float field, despite the n prefix shared with the int fields.
     */
    public float nLineSpace = 1.6f;      //行间距
    public String szFontName  = "系统字体"; //字体名字
    public int speakSpeed = 5;     //听书语速
    public int ttsSpeaker = 0;     //有声书发音人

    @Override
    public String toString() {
        return "MenuItem{" +
                "nDayMode=" + nDayMode +
                ", nLighteness=" + nLighteness +
                ", nFontsize=" + nFontsize +
                ", nIsLikeSystem=" + nIsLikeSystem +
                ", nPageTurn=" + nPageTurn +
                ", nLineSpace=" + nLineSpace +
                ", szFontName='" + szFontName + '\'' +
                ", speakSpeed=" + speakSpeed +
                ", ttsSpeaker=" + ttsSpeaker +
                '}';
    }
}
