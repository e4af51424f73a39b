/*
 * Playback events ReaderTTSManager sends to ReaderTTS, which highlights segments, turns pages and
 * restores scrolling in response.
 */
package com.brilano.book.readerengine.tts;

public interface TTSCallback {
    void ttsReadStart();

    /**
     * 当前TtsSegment播放进度回调
     */
    void ttsSpeakBagProgress(TtsSegment curSegment, int position);

    /**
     * segment 开始播放回调
     */
    void ttsSpeakBagStart(TtsSegment curSegment);


    void ttsLineFinish();

    void ttsFinish(TtsSegment curSegment);

    void ttsPageFinish(TtsSegment curSegment);
}
