/*
 * Wraps Baidu's SpeechSynthesizer behind TTSInterface. The constructor registers its Context in a
 * static list and runs initSynthesizer, which sets credentials, authenticates in mixed mode,
 * selects the first listed voice and creates a BaiduSpeechListener that updates the speaking flag.
 * Voice changes go through applySpeaker, which loads model files for the voice and then sets its
 * ID. destory releases the synthesizer only once no registered Context remains; until then it
 * moves the listener to the most recently registered one. The model download methods have empty
 * bodies.
 */
package com.brilano.book.readerengine.tts;

import android.content.Context;
import android.util.Log;

import base.union.yy.com.readerengine.R;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.brilano.book.readerengine.tts.baidu.BaiduSpeechListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class BaiduTtsEngine implements TTSInterface {

    /**
     * Labels copied from BaiduSpeaker.toList at construction. getSpeakers returns this same array,
     * not a copy.
     */
    private final String[] speakerNames;

    /**
     * Index last passed to setSpeaker. setSpeakerByRoleId changes the voice without touching it.
     */
    private int speakerIndex = 0;

    /**
     * Written from the listener's status callback and read by isSpeaking.
     */
    private boolean speaking = false;

    /**
     * Keeps initSynthesizer from configuring twice. destory resets it after release, so a later
     * initSynthesizer call sets everything up again.
     */
    private boolean initialized = false;

    private int speedValue;

    /**
     * The same list object is handed to the listener, so clearing it in stop empties the
     * listener's view too.
     */
    private List<String> utterances = new ArrayList<>();

    private Context context;

    SpeechSynthesizer synthesizer;
    private BaiduSpeechListener listener;

    /**
     * Static, so it is shared by every engine instance. Each constructor adds its Context and
     * destory removes one occurrence, so a Context added twice must be removed twice before
     * release.
     */
    private static List<Context> activeContexts = new ArrayList<>();

    public BaiduTtsEngine(Context context) {

        this.context = context;

        activeContexts.add(this.context);

        List<String> speakerNames = BaiduSpeaker.toList();
        this.speakerNames = speakerNames.toArray(new String[speakerNames.size()]);

        initSynthesizer();
    }

    public void initSynthesizer() {

        if (!initialized) {
            initialized = true;

            synthesizer = SpeechSynthesizer.getInstance();

            synthesizer.setContext(context);

            synthesizer.setAppId(context.getResources().getString(R.string.baidu_tts_appId));

            synthesizer.setApiKey(context.getResources().getString(R.string.baidu_tts_appKey),
                    context.getResources().getString(R.string.baidu_tts_appSecret));

            synthesizer.auth(TtsMode.MIX);

            synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

            // Runs before initTts so that index 0 (EMOTIONAL_MALE) and its model files are already
            // configured when the engine starts.
            setSpeaker(0);

            LoggerProxy.printable(false);

            // The result code is only logged. initialized stays true whatever it is.
            int result = synthesizer.initTts(TtsMode.MIX);

            KLog.debug("EmptySpeechSynthesizer", "initTts initResult = " + result);

            // The listener is created here but attached to the synthesizer only in
            // setSpeakCallBack. Until then the speaking flag receives no updates.
            listener = new BaiduSpeechListener(new SpeakStatusCallBack() {
                @Override
                public void onCallBack(boolean isSpeaking) {
                    speaking = isSpeaking;
                }
            }, utterances);
        }
    }

    /**
     * Returns null when copying from assets throws IOException. applySpeaker then sets only the
     * speaker ID.
     */
    protected ModelFiles createModelFiles(Context context, BaiduSpeaker speaker) {
        ModelFiles files = null;

        try {
            files = new ModelFiles(context, speaker);
        } catch (IOException e) {
            KLog.error("EmptySpeechSynthesizer", "【error】:copy files from assets failed." + e.getMessage());
        }
        return files;
    }

    /**
     * synthesize given text
     *
     * @param text text to be synthesized
     */
    public void startSpeak(String text) {

        if (synthesizer == null) return;

        // The result code of speak is logged and not returned.
        int result = synthesizer.speak(text);

        KLog.debug("EmptySpeechSynthesizer", "startSpeak result = " + result);
    }

    @Override
    public void startBatchSpeak() {

    }

    /**
     * synthesize given text with utterance Id
     *
     * @param text text to be synthesized
     * @param id   utterance id
     */
    public void startSpeak(String text, String id) {

        if (synthesizer == null) return;

        int result = synthesizer.speak(text, id);

        KLog.debug("EmptySpeechSynthesizer", "startSpeak result = " + result + ", utteranceId = " + id);
    }

    /**
     * Set the speaker of speech synthesis
     *
     * @param num index of speaker names
     */
    public void setSpeaker(int num) {

        if (synthesizer == null) return;

        speakerIndex = num;

        // speakerIndex is already updated when getSpeakNumByIndex throws for an index outside 0 to
        // 2.
        applySpeaker(BaiduSpeaker.getSpeakNumByIndex(num));
    }

    /**
     * An ID for which getRoleById returns null leaves the current voice in place. speakerIndex is
     * never changed here.
     */
    public void setSpeakerByRoleId(int roleId) {
        Role role = Role.getRoleById(roleId);
        if (role != null) {
            final BaiduSpeaker baiduSpeaker = BaiduSpeaker.getSpeakNumByRole(role);
            Log.i("zhangsan", "baiduSpeaker is:" + baiduSpeaker);
            applySpeaker(baiduSpeaker);
        }
    }

    /**
     * Model files are set before the speaker ID. The ID goes in as a string, so EMOTIONAL_MALE2
     * sends "106".
     */
    private void applySpeaker(BaiduSpeaker baiduSpeaker) {
        ModelFiles files = createModelFiles(getContext(), baiduSpeaker);
        if (files != null) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, files.getTextModelFile());
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, files.getSpeechModelFile());
        }
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, baiduSpeaker.getSpeakerId() + "");
    }


    /**
     * 设置音量
     */
    public void setSpeakVolume(int num) {

        if (synthesizer == null) return;

        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, num + "");
    }

    /**
     * 设置语速
     */
    public void setSpeakSpeed(int num) {

        if (synthesizer == null) return;

        // Only speed is kept for getSpeakSpeed. Volume and pitch are sent to the synthesizer
        // without being stored.
        speedValue = num;

        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, num + "");
    }

    /**
     * 设置语调
     */
    public void setSpeakPitch(int num) {

        if (synthesizer == null) return;

        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, num + "");
    }

    /**
     * 停止所有发音
     */
    public void stop() {

        if (synthesizer == null) return;

        int result = synthesizer.stop();
        // Pending utterances are dropped after the synthesizer stops, so no queued text carries
        // over to the next start.
        utterances.clear();
        KLog.debug("EmptySpeechSynthesizer", "stop result = " + result);
    }

    @Override
    public void cancleDownload() {

    }

    @Override
    public void downloadModels() {

    }

    @Override
    public void getDownLoadList() {

    }

    @Override
    public String getJarLocation() {
        return null;
    }

    @Override
    public void getLocalModels() {

    }

    @Override
    public boolean isModelExist() {
        return false;
    }

    /**
     * 暂停播放。
     */
    public void pause() {

        if (synthesizer == null) return;

        int result = synthesizer.pause();

        KLog.debug("EmptySpeechSynthesizer", "pause result = " + result);
    }

    /**
     * 继续播放。
     */
    public void resume() {

        if (synthesizer == null) return;

        int result = synthesizer.resume();

        KLog.debug("EmptySpeechSynthesizer", "resume result = " + result);
    }

    /**
     * SpeechSynthesizer 使用结束后释放资源
     */
    public void destory() {

        if (synthesizer == null) return;

        if (activeContexts.contains(context)) {
            activeContexts.remove(context);
        }

        // While other engines are still registered, the listener is pointed at the last-registered
        // Context so callbacks keep going to a registered one.
        if (null != listener && activeContexts.size() > 0) {
            listener.setContext(activeContexts.get(activeContexts.size() - 1));
        }

        // Only the last registered engine stops, releases the synthesizer and clears the
        // listener's callbacks.
        if (activeContexts.isEmpty()) {

            stop();

            int result = synthesizer.release();

            KLog.debug("EmptySpeechSynthesizer", "release result = " + result);

            initialized = false;

            if (null != listener) {
                listener.clearCallBacks();
            }
        }
    }

    /**
     * Registers the callback under this engine's Context and attaches the listener, which is the
     * only path that updates speaking. It needs initSynthesizer to have created the listener.
     */
    public void setSpeakCallBack(SpeakCallBack callBack) {

        if (synthesizer == null) return;

        if (null != listener) {
            listener.registerCallBack(context, callBack);
            synthesizer.setSpeechSynthesizerListener(listener);
        }
    }

    @Override
    public String[] getSpeakers() {
        return speakerNames;
    }

    @Override
    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getSelectedSpeakerIndex() {
        return speakerIndex;
    }

    @Override
    public int getSpeakSpeed() {
        return speedValue;
    }
}
