/*
 * A manual test screen for BaiduTtsEngine. Buttons start speaking the typed text, pause, resume,
 * choose one of four speaker indices and pass one of four speed values to the engine. Every
 * callback from the engine is only written to the debug log, so the log is the only way to follow
 * synthesis and playback. The engine is created at the end of onCreate and released in onDestroy,
 * so it exists for the whole lifetime of the activity.
 */
package com.brilano.book.ui.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.R;
import com.brilano.book.readerengine.tts.BaiduTtsEngine;
import com.brilano.book.readerengine.tts.SpeakCallBack;

import tv.athena.klog.api.KLog;

/**
 * Registered under this ARouter path so it can be opened by route string rather than by class.
 */
@Route(path = "/Home/TtsTest")
public class TtsTestActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Read on every play click; it is the only source of the text to speak.
     */
    EditText ttsInput;
    /**
     * Built in onCreate and released in onDestroy; every button handler calls into it.
     */
    BaiduTtsEngine ttsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_test);
        ttsInput = findViewById(R.id.edit_tts);
        Button playBtn = findViewById(R.id.btn_test_tts_play);
        Button pauseBtn = findViewById(R.id.btn_test_tts_pause);
        Button resumeBtn = findViewById(R.id.btn_test_tts_resume);

        Button voice1Btn = findViewById(R.id.btn_test_tts_voice1);
        Button voice2Btn = findViewById(R.id.btn_test_tts_voice2);
        Button voice3Btn = findViewById(R.id.btn_test_tts_voice3);
        Button voice4Btn = findViewById(R.id.btn_test_tts_voice4);

        Button speed1Btn = findViewById(R.id.btn_test_tts_speed1);
        Button speed2Btn = findViewById(R.id.btn_test_tts_speed2);
        Button speed3Btn = findViewById(R.id.btn_test_tts_speed3);
        Button speed4Btn = findViewById(R.id.btn_test_tts_speed4);

        // All eleven buttons share this activity as their listener, and onClick tells them apart
        // by view id.
        playBtn.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);
        resumeBtn.setOnClickListener(this);
        voice1Btn.setOnClickListener(this);
        voice2Btn.setOnClickListener(this);
        voice3Btn.setOnClickListener(this);
        voice4Btn.setOnClickListener(this);
        speed1Btn.setOnClickListener(this);
        speed2Btn.setOnClickListener(this);
        speed3Btn.setOnClickListener(this);
        speed4Btn.setOnClickListener(this);
        ttsEngine = new BaiduTtsEngine(this);
        // Set right after construction so that events from the first startSpeak are already
        // logged.
        ttsEngine.setSpeakCallBack(new SpeakCallBack() {
            @Override
            public void onSynthesizeStart(String utteranceId) {
                KLog.debug("SpeakCallBack", "onSynthesizeStart");
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
                // Progress is appended to the message so the log shows how far synthesis has got
                // with each chunk of data.
                KLog.debug("SpeakCallBack", "onSynthesizeDataArrived" + progress);
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
                KLog.debug("SpeakCallBack", "onSynthesizeFinish");
            }

            @Override
            public void onSpeakCompleted(String utteranceId, boolean isLast) {
                KLog.debug("SpeakCallBack", "onSpeakCompleted");
            }

            @Override
            public void onSpeakBegin(String utteranceId) {
                KLog.debug("SpeakCallBack", "onSpeakBegin ");
            }

            @Override
            public void onBufferProgress(int progress, int beginPos, int endPos, String utteranceId) {
                KLog.debug("SpeakCallBack", "onBufferProgress " + progress);
            }

            @Override
            public void onSpeakPaused() {
                KLog.debug("SpeakCallBack", "onSpeakPaused");
            }

            @Override
            public void onSpeakResumed() {
                KLog.debug("SpeakCallBack", "onSpeakResumed");
            }

            @Override
            public void onSpeakProgress(String utteranceId, int progress) {
                KLog.debug("SpeakCallBack", "onSpeakProgress progress " + progress);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                KLog.debug("SpeakCallBack", "onError " + errorCode);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_test_tts_play) {
            // Trimming makes whitespace-only input count as empty, so typing only spaces still
            // plays the built-in text.
            String startText = ttsInput.getText().toString().trim();
            if(TextUtils.isEmpty(startText)){
                startText = getResources().getString(R.string.introduce_copyright_txt);
            }
            ttsEngine.startSpeak(startText);
        } else if(view.getId() == R.id.btn_test_tts_pause){
            ttsEngine.pause();
        } else if(view.getId() == R.id.btn_test_tts_resume){
            ttsEngine.resume();
        } else if(view.getId() == R.id.btn_test_tts_voice1){
            // Voice buttons 1 to 4 map to speaker indices 0 to 3 in order.
            ttsEngine.setSpeaker(0);
        } else if(view.getId() == R.id.btn_test_tts_voice2){
            ttsEngine.setSpeaker(1);
        } else if(view.getId() == R.id.btn_test_tts_voice3){
            ttsEngine.setSpeaker(2);
        } else if(view.getId() == R.id.btn_test_tts_voice4){
            ttsEngine.setSpeaker(3);
        } else if(view.getId() == R.id.btn_test_tts_speed1){
            // Speed buttons 1 to 4 pass the values 0, 5, 10 and 15 in order.
            ttsEngine.setSpeakSpeed(0);
        } else if(view.getId() == R.id.btn_test_tts_speed2){
            ttsEngine.setSpeakSpeed(5);
        } else if(view.getId() == R.id.btn_test_tts_speed3){
            ttsEngine.setSpeakSpeed(10);
        } else if(view.getId() == R.id.btn_test_tts_speed4){
            ttsEngine.setSpeakSpeed(15);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and releases the engine this activity created in
        // onCreate.
        ttsEngine.destory();
    }
}
