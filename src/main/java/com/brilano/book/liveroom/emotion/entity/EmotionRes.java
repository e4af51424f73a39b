/*
 * Wraps the EmotionItem list; toString embeds the list's own string form, or null when unset.
 */
package com.brilano.book.liveroom.emotion.entity;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class EmotionRes {
    public List<EmotionItem> emotions;

    @Override
    public String toString() {
        return "EmotionRes{" +
                "emotions='" + emotions + '\'' +
                '}';
    }
}
