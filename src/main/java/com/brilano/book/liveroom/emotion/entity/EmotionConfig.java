/*
 * Plain holder for an emotion resource's url and its file MD5 value, both printed by toString.
 */
package com.brilano.book.liveroom.emotion.entity;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public class EmotionConfig {
    public String fileMd5;
    public String url;

    @Override
    public String toString() {
        return "EmotionConfig{" +
                "fileMd5='" + fileMd5 + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
