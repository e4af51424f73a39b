/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays an audio file into the room. The stand-in opens files that exist and keeps the player's
 * state; it decodes and sends nothing.
 */
public class YYLiveAudioFilePlayer implements Comparable<YYLiveAudioFilePlayer> {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final int id = COUNT.incrementAndGet();
    private IYYLiveAudioFilePlayerCallback callback;
    private String path;
    private boolean playing;
    private long positionMs;

    public interface IYYLiveAudioFilePlayerCallback {
        void onAudioFilePlayEnd();

        void onAudioFileVolume(long volume, long currentMs, long totalMs);
    }

    public void setPlayerNotify(IYYLiveAudioFilePlayerCallback callback) {
        this.callback = callback;
    }

    public boolean open(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        path = filePath;
        playing = false;
        positionMs = 0;
        return true;
    }

    public void play() {
        playing = path != null;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        play();
    }

    /** Moves the opened file to timeMs and reports the new position (no sound is decoded, so nothing else moves it). */
    public void seek(long timeMs) {
        if (path == null) {
            return;
        }
        positionMs = Math.max(0, timeMs);
        if (callback != null) {
            callback.onAudioFileVolume(0, positionMs, 0);
        }
    }

    public long getCurrentPlayTimeMS() {
        return positionMs;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void close() {
        path = null;
        positionMs = 0;
        playing = false;
    }

    public void destroyAudioFilePlayer() {
        close();
        callback = null;
    }

    @Override
    public int compareTo(YYLiveAudioFilePlayer other) {
        return Integer.compare(id, other.id);
    }
}
