/*
 * Receives synthesizer events and forwards each one to the callback registered for this listener's
 * context, translating speech start, progress and finish into the speak callbacks. It keeps the
 * shared utterance list in step, adding an id when synthesis starts and removing it when speech
 * finishes or fails. It also reports speaking on or off to a status callback.
 */
package com.brilano.book.readerengine.tts.baidu;

import android.content.Context;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.brilano.book.readerengine.tts.SpeakCallBack;
import com.brilano.book.readerengine.tts.SpeakStatusCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduSpeechListener implements SpeechSynthesizerListener {

    private List<String> pendingUtterances;
    private SpeakCallBack callBack;
    private SpeakStatusCallBack statusCallBack;
    private Context context;
    /**
     * Static, so callbacks registered through one listener are visible to every instance and are
     * cleared for all of them.
     */
    private static Map<Context, SpeakCallBack> callbacks = new HashMap<>();

    public BaiduSpeechListener(SpeakStatusCallBack statusCallBack, List<String> utterances) {
        this.statusCallBack = statusCallBack;
        this.pendingUtterances = utterances;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first callback registered for a context. A later one for the same context updates
     * only the instance field, and events still go to the first.
     */
    public void registerCallBack(Context paramContext, SpeakCallBack callback) {
        context = paramContext;
        if (!callbacks.containsKey(context)) {
            callbacks.put(context, callback);
        }
        callBack = callback;
    }
    /**
     * Events are delivered through the map entry for the current context, not through the callBack
     * field.
     */
    @Override
    public void onSynthesizeStart(String utteranceId) {
        pendingUtterances.add(utteranceId);
        if (callbacks.get(context) != null) {
            callbacks.get(context).onSynthesizeStart(utteranceId);
        }
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        if (callbacks.get(context) != null) {
            callbacks.get(context).onSynthesizeDataArrived(utteranceId, data, progress);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        if (callbacks.get(context) != null) {
            callbacks.get(context).onSynthesizeFinish(utteranceId);
        }
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        if (callbacks.get(context) != null) {
            callbacks.get(context).onSpeakBegin(utteranceId);
        }
        if (statusCallBack != null) {
            statusCallBack.onCallBack(true);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int current) {
        if (callbacks.get(context) != null) {
            callbacks.get(context).onSpeakProgress(utteranceId, current);
        }
    }

    /**
     * The completion flag is true only when no other started utterance is still waiting.
     */
    @Override
    public void onSpeechFinish(String utteranceId) {
        pendingUtterances.remove(utteranceId);
        if (callbacks.get(context) != null) {
            callbacks.get(context).onSpeakCompleted(utteranceId, pendingUtterances.size() == 0);
        }
        if (statusCallBack != null) {
            statusCallBack.onCallBack(false);
        }
    }

    /**
     * Removing the id here keeps a failed utterance from holding the completion flag at false.
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
        pendingUtterances.remove(utteranceId);
        if (callbacks.get(context) != null) {
            callbacks.get(context).onError(utteranceId, error.code);
        }
        if (statusCallBack != null) {
            statusCallBack.onCallBack(false);
        }
    }

    public void clearCallBacks() {
        callbacks.clear();
    }
}
