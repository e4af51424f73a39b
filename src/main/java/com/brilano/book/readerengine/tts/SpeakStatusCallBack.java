/*
 * Reports whether speech is playing. BaiduTtsEngine uses it to keep its speaking flag current.
 */
package com.brilano.book.readerengine.tts;

public interface SpeakStatusCallBack {
    void onCallBack(boolean isSpeaking);
}
