/*
 * Stand-in for the Baidu TTS SDK's synthesizer (com.baidu.tts, not served; an audio engine with online
 * and offline voices): it makes no sound. One engine thread takes the utterances in order, reports
 * each one's synthesis as soon as it is queued, then "speaks" it at the set speed, reporting start,
 * the progress per character and the end to the listener, as the SDK does; pause, resume and stop
 * act on that thread.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** Time one character takes at speed 0; speed n (0..15) divides it by n + 1. */
    private static final long CHAR_MILLIS_AT_SPEED_0 = 1500;

    private static SpeechSynthesizer instance;

    private static final class Utterance {
        final String text;
        final String id;

        Utterance(String text, String id) {
            this.text = text;
            this.id = id;
        }
    }

    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<Utterance> queued = new ArrayDeque<>();
    private final ArrayDeque<Utterance> synthesized = new ArrayDeque<>();
    private SpeechSynthesizerListener listener;
    private Thread engine;
    private boolean paused;
    private int generation;
    private int nextId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void auth(TtsMode mode) {
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(nextId++));
    }

    public synchronized int speak(String text, String utteranceId) {
        queued.add(new Utterance(text, utteranceId));
        if (engine == null) {
            engine = new Thread(this::run, "baidu-tts-stand-in");
            engine.setDaemon(true);
            engine.start();
        }
        notifyAll();
        return 0;
    }

    public synchronized int pause() {
        paused = true;
        return 0;
    }

    public synchronized int resume() {
        paused = false;
        notifyAll();
        return 0;
    }

    /** Drops every queued utterance and cuts the one being spoken short, without reporting its end. */
    public synchronized int stop() {
        queued.clear();
        synthesized.clear();
        paused = false;
        generation++;
        notifyAll();
        return 0;
    }

    public synchronized int release() {
        stop();
        engine = null;
        return 0;
    }

    private long charMillis() {
        int speed = 5;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (RuntimeException ignored) {
            // the SDK's default speed
        }
        return CHAR_MILLIS_AT_SPEED_0 / (Math.max(0, speed) + 1);
    }

    private void run() {
        try {
            while (true) {
                List<Utterance> fresh;
                Utterance utterance;
                int started;
                synchronized (this) {
                    while (synthesized.isEmpty() && queued.isEmpty() && engine == Thread.currentThread()) {
                        wait();
                    }
                    if (engine != Thread.currentThread()) {
                        return;
                    }
                    fresh = takeQueued();
                    utterance = synthesized.poll();
                    started = generation;
                }
                reportSynthesis(fresh);
                if (utterance != null) {
                    play(utterance, started);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Called with the lock held: moves the queued utterances to the synthesized ones. */
    private List<Utterance> takeQueued() {
        List<Utterance> fresh = new ArrayList<>(queued);
        synthesized.addAll(queued);
        queued.clear();
        return fresh;
    }

    private void reportSynthesis(List<Utterance> fresh) {
        SpeechSynthesizerListener target = currentListener();
        for (Utterance utterance : fresh) {
            if (target != null) {
                target.onSynthesizeStart(utterance.id);
                target.onSynthesizeDataArrived(utterance.id, new byte[0], utterance.text.length());
                target.onSynthesizeFinish(utterance.id);
            }
        }
    }

    private synchronized SpeechSynthesizerListener currentListener() {
        return listener;
    }

    /** Speaks one utterance; a stop (a new generation) ends it without an end event. */
    private void play(Utterance utterance, int started) throws InterruptedException {
        SpeechSynthesizerListener target = currentListener();
        if (target != null) {
            target.onSpeechStart(utterance.id);
        }
        for (int spoken = 1; spoken <= utterance.text.length() + 1; spoken++) {
            List<Utterance> fresh;
            synchronized (this) {
                if (spoken <= utterance.text.length()) {
                    long until = System.currentTimeMillis() + charMillis();
                    for (long left; generation == started && ((left = until - System.currentTimeMillis()) > 0 || paused); ) {
                        wait(paused ? 0 : left);
                    }
                }
                if (generation != started) {
                    return;
                }
                fresh = takeQueued();
            }
            reportSynthesis(fresh);
            target = currentListener();
            if (target == null) {
                continue;
            }
            if (spoken <= utterance.text.length()) {
                target.onSpeechProgressChanged(utterance.id, spoken);
            } else {
                target.onSpeechFinish(utterance.id);
            }
        }
    }
}
