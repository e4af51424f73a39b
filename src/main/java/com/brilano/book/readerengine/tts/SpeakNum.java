/*
 * Lists three speaker voices, each pairing a numeric id with a display name. toList gives the
 * names in declaration order, and getSpeakNumByIndex maps a position in that list back to the
 * constant.
 */
package com.brilano.book.readerengine.tts;

import com.google.common.collect.Lists;

import java.util.List;

public enum SpeakNum {
    EMOTIONAL_MALE(3, "情感男声"), //情感男声
    EMOTIONAL_FEMALE2(5, "情感女声"), //情感女声
    EMOTIONAL_MALE2(106, "磁性男生");

    public int num;
    public String name;

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    SpeakNum(int num, String name) {
        this.num = num;
        this.name = name;
    }

    public static List<String> toList() {
        List<String> speakNames = Lists.newArrayList();
        for (SpeakNum speakNum : SpeakNum.values()) {
            speakNames.add(speakNum.getName());
        }

        return speakNames;
    }

    /**
     * Indexes 0, 1 and 2 match the order toList returns, so a position picked from that list maps
     * back to the same voice. Any other index, such as 3 or -1, throws.
     */
    public static SpeakNum getSpeakNumByIndex(int index) {
        if (index == 0) {
            return EMOTIONAL_MALE;
        } else if (index==1){
            return EMOTIONAL_FEMALE2;
        } else if (index==2){
            return EMOTIONAL_MALE2;
        } else {
            throw new RuntimeException("speakerNum is not exist");
        }
    }
}
