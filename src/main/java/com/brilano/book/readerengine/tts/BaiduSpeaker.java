/*
 * Maps voices to the numeric speaker IDs that BaiduTtsEngine passes to the synthesizer, each with
 * a display label. Two lookups choose a voice. getSpeakNumByIndex follows the order of the three
 * labels that toList returns, so index i in that list and index i there name the same voice.
 * getSpeakNumByRole picks a voice for a story role.
 */
package com.brilano.book.readerengine.tts;

import java.util.ArrayList;
import java.util.List;

public enum BaiduSpeaker {

    /**
     * The first argument is the ID sent to the synthesizer and the second is the label. IDs are
     * not consecutive, so ordinal() is not the ID; for example, EMOTIONAL_MALE2 has ordinal 5 but
     * ID 106.
     */
    DEFAULT(0, "标准女声"),
    STANDARD_MALE(1, "标准男声"),
    EMOTIONAL_MALE(3, "情感男声"),
    EMOTIONAL_FEMALE2(5, "情感女声"),
    EMOTIONAL_CHILDREN(4, "情感儿童声1"),
    EMOTIONAL_MALE2(106, "磁性男生"),
    EMOTIONAL_CHILDREN2(110, "情感儿童声2"),
    EMOTIONAL_FEMALE1(111, "情感女声1"),
    EMOTIONAL_CHILDREN3(103, "情感儿童声2");

    public int getSpeakerId() {
        return speakerId;
    }

    public String getName() {
        return name;
    }

    public int speakerId;

    public String name;

    BaiduSpeaker(int speakerId, String name) {
        this.speakerId = speakerId;
        this.name = name;
    }

    /**
     * Only three of the nine voices are offered. Their order must match getSpeakNumByIndex,
     * because an index picked from this list is passed back there.
     */
    public static List<String> toList() {
        List<String> names = new ArrayList<>();
        names.add(EMOTIONAL_MALE.getName());
        names.add(EMOTIONAL_FEMALE2.getName());
        names.add(EMOTIONAL_MALE2.getName());
        return names;
    }

    /**
     * Any index other than 0, 1 or 2 throws a RuntimeException rather than falling back to a
     * default voice.
     */
    public static BaiduSpeaker getSpeakNumByIndex(int index) {
        BaiduSpeaker baiduSpeaker = null;
        if (index == 0) {
            baiduSpeaker = BaiduSpeaker.EMOTIONAL_MALE;
        } else if (index == 1) {
            baiduSpeaker = BaiduSpeaker.EMOTIONAL_FEMALE2;
        } else if (index == 2) {
            baiduSpeaker = BaiduSpeaker.EMOTIONAL_MALE2;
        } else {
            throw new RuntimeException("speakerNum is not exist");
        }
        return baiduSpeaker;
    }

    /**
     * A null role throws NullPointerException from the switch. Any role without a case of its own
     * falls through to STANDARD_MALE.
     */
    public static BaiduSpeaker getSpeakNumByRole(Role role) {
        BaiduSpeaker speaker;
        switch (role) {
            case Gent:
            case SecondGent:
            case ThirdGent:
                speaker = BaiduSpeaker.STANDARD_MALE;
                break;
            case LeadingGent:
                speaker = BaiduSpeaker.EMOTIONAL_MALE2;
                break;
            case Lady:
            case LeadingLady:
            case SecondLady:
            case ThirdLady:
                speaker = BaiduSpeaker.DEFAULT;
                break;
            case LittleBoy:
                speaker = BaiduSpeaker.EMOTIONAL_CHILDREN2;
                break;
            case LittleGirl:
                speaker = BaiduSpeaker.EMOTIONAL_CHILDREN3;
                break;
            case VoiceOver:
                speaker = BaiduSpeaker.EMOTIONAL_MALE;
                break;
            default:
                speaker = BaiduSpeaker.STANDARD_MALE;
        }
        return speaker;
    }
}
