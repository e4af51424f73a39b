/*
 * Engine events keyed by utterance ID. BaiduTtsEngine passes one to its listener in
 * setSpeakCallBack. Nothing in this interface fixes the order in which the events arrive.
 */
package com.brilano.book.readerengine.tts;

public interface SpeakCallBack {

    void onBufferProgress(int progress, int all, int beginPos, String data);

    void onError(String utteranceId, int errorCode);

    void onSpeakBegin(String utteranceId);

    void onSpeakCompleted(String utteranceId, boolean success);

    void onSpeakPaused();

    void onSpeakProgress(String utteranceId, int progress);

    void onSpeakResumed();

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSynthesizeStart(String utteranceId);
}
