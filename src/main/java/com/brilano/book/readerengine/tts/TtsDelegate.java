/*
 * Wraps a speech engine created in the constructor and forwards playback, voice-setting and query
 * calls to it, so callers depend only on the interface. Callbacks reach the engine through a proxy
 * that looks up the current listener on every event. startSpeak without an utterance id is
 * refused, and the download-list, local-model and download calls here do nothing.
 */
package com.brilano.book.readerengine.tts;

import android.content.Context;

class TtsDelegate implements TTSInterface {
    private Context context;
    private TTSInterface delegate;
    private SpeakCallBack callback;

    /**
     * The engine is built once here, and every forwarding method relies on it being present.
     */
    TtsDelegate(Context context) {
        this.context = context;
        delegate = new BaiduTtsEngine(context);
    }

    @Override
    public void startSpeak(String paramString) {
        // Rejected outright so that every utterance carries an id that the callback events can
        // report back.
        throw new RuntimeException("use startSpeak(String text, String utteranceId)");
    }

    @Override
    public void startSpeak(String text, String utteranceId) {
        delegate.startSpeak(text, utteranceId);
    }

    @Override
    public void startBatchSpeak() {
        delegate.startBatchSpeak();
    }

    /**
     * Does nothing and does not reach the engine.
     */
    @Override
    public void getDownLoadList() {

    }

    /**
     * Does nothing and does not reach the engine.
     */
    @Override
    public void getLocalModels() {

    }

    @Override
    public void setSpeaker(int speaker) {
        delegate.setSpeaker(speaker);
    }

    @Override
    public void setSpeakerByRoleId(int roleId) {
        delegate.setSpeakerByRoleId(roleId);
    }

    @Override
    public void setSpeakVolume(int value) {
        delegate.setSpeakVolume(value);
    }

    @Override
    public void setSpeakSpeed(int speed) {
        delegate.setSpeakSpeed(speed);
    }

    @Override
    public void setSpeakPitch(int pitch) {
        delegate.setSpeakPitch(pitch);
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public void destory() {
        delegate.destory();
    }

    /**
     * The engine holds only the proxy, and the real listener is read from the field at each event.
     * Passing null therefore silences events without detaching anything from the engine. Each call
     * also installs a fresh proxy on the engine.
     */
    @Override
    public void setSpeakCallBack(SpeakCallBack callBack) {
        callback = callBack;
        // Every method forwards its arguments unchanged, and only when a listener is set.
        SpeakCallBack proxyBack = new SpeakCallBack() {
            @Override
            public void onSynthesizeStart(String utteranceId) {
                if (callback != null) {
                    callback.onSynthesizeStart(utteranceId);
                }
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
                if (callback != null) {
                    callback.onSynthesizeDataArrived(utteranceId, audioData, progress);
                }
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
                if (callback != null) {
                    callback.onSynthesizeFinish(utteranceId);
                }
            }

            @Override
            public void onSpeakCompleted(String utteranceId, boolean pendingUtterance) {
                if (callback != null) {
                    callback.onSpeakCompleted(utteranceId, pendingUtterance);
                }
            }

            @Override
            public void onSpeakBegin(String utteranceId) {
                if (callback != null) {
                    callback.onSpeakBegin(utteranceId);
                }
            }

            @Override
            public void onBufferProgress(int current, int total, int progress, String utteranceId) {
                if (callback != null) {
                    callback.onBufferProgress(current, total, progress, utteranceId);
                }
            }

            @Override
            public void onSpeakPaused() {
                if (callback != null) {
                    callback.onSpeakPaused();
                }
            }

            @Override
            public void onSpeakResumed() {
                if (callback != null) {
                    callback.onSpeakResumed();
                }
            }

            @Override
            public void onSpeakProgress(String mUtteranceId, int current) {
                if (callback != null) {
                    callback.onSpeakProgress(mUtteranceId, current);
                }
            }

            @Override
            public void onError(String utteranceId, int error) {
                if (callback != null) {
                    callback.onError(utteranceId, error);
                }
            }
        };
        delegate.setSpeakCallBack(proxyBack);
    }

    @Override
    public String[] getSpeakers() {
        return delegate.getSpeakers();
    }

    @Override
    public boolean isSpeaking() {
        return delegate.isSpeaking();
    }

    /**
     * Returns the engine's context, not the one passed to this class's constructor.
     */
    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public int getSelectedSpeakerIndex() {
        return delegate.getSelectedSpeakerIndex();
    }

    @Override
    public int getSpeakSpeed() {
        return delegate.getSpeakSpeed();
    }

    @Override
    public void cancleDownload() {
        delegate.cancleDownload();
    }

    /**
     * Does nothing and does not reach the engine, unlike cancleDownload, which is forwarded.
     */
    @Override
    public void downloadModels() {

    }

    @Override
    public boolean isModelExist() {
        return delegate.isModelExist();
    }

    @Override
    public String getJarLocation() {
        return delegate.getJarLocation();
    }


}
