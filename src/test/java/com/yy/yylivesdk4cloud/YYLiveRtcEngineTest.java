/*
 * Drives the audio engine with its callbacks delivered on the main looper. Events records what
 * arrives. A test must idle that looper before a join or leave callback becomes visible. The
 * return codes of joinChannel and enableAudio depend on call order: publishing needs a joined
 * channel, works once, and stops working after a leave. Each test destroys the engine afterwards
 * so that the next createWithLoop starts fresh.
 */
package com.yy.yylivesdk4cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The room's audio engine: joining, publishing and leaving the channel. The engine is one per process
 * (the rooms' MediaSdkManager creates it once and keeps it), so this test runs in a sandbox of its own
 * ({@link Config}): it gets a fresh engine, and its destroy() leaves the rooms' engine alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.yy.yylivesdk4cloud")
public class YYLiveRtcEngineTest {

    /** Records what the engine reports, as the room's event handler does. */
    static final class Events implements YYLiveRtcEventHandler {
        /**
         * Stays null until a join succeeds, and the refusal test relies on that.
         */
        String joinedChannel;
        String joinedUid;
        /**
         * Counts leave reports, so a duplicate report would show up as 2.
         */
        int leaves;

        @Override public void onJoinChannelSuccess(String channel, String uid, int elapsed) { joinedChannel = channel; joinedUid = uid; }
        @Override public void onLeaveChannel(RtcStats stats) { leaves++; }
        @Override public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) { }
        @Override public void onCaptureVolumeIndication(int totalVolume, int cpt, int micVolume) { }
        @Override public void onSdkAuthResult(int result) { }
        @Override public void onBizAuthResult(boolean bPublish, int result) { }
        @Override public void onAudioPlayData(byte[] data, long cpt, long pts, String uid, long duration) { }
        @Override public void onAudioPlaySpectrumData(byte[] data) { }
        @Override public void onAudioCapturePcmData(byte[] data, int dataSize, int sampleRate, int channel) { }
        @Override public void onAudioRenderPcmData(byte[] data, int dataSize, long duration, int sampleRate, int channel) { }
        @Override public void onRecvUserAppMsgData(byte[] data, String uid) { }
        @Override public void onSendAppMsgDataFailedStatus(int status) { }
        @Override public void onConnectionLost() { }
        @Override public void onConnectionInterrupted() { }
        @Override public void onAudioRouteChanged(int routing) { }
        @Override public void onAudioQuality(String uid, int quality, short delay, short lost) { }
        @Override public void onError(int error) { }
    }

    @After
    public void tearDown() {
        YYLiveRtcEngine.destroy();
    }

    @Test
    public void joinReportsSuccessThenPublishingNeedsTheChannelOnce() {
        Events events = new Events();
        // Callbacks go to the looper passed here, so they arrive only when the test idles it.
        YYLiveRtcEngine engine = YYLiveRtcEngine.createWithLoop(RuntimeEnvironment.getApplication(), "1029", 0L, events, Looper.getMainLooper());

        // Publishing before any join returns -1.
        assertEquals("no channel yet", -1, engine.enableAudio());
        assertEquals(0, engine.joinChannel("token".getBytes(), "10001", "", "42", true));
        // The join success is posted to the looper rather than delivered inside joinChannel, so it
        // needs this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10001", events.joinedChannel);
        assertEquals("42", events.joinedUid);
        // A second join while already in a channel returns -1, even for a different channel.
        assertEquals("already in a channel", -1, engine.joinChannel("token".getBytes(), "10002", "", "42", true));

        assertEquals(0, engine.enableAudio());
        // A second enableAudio during the same session returns -2 instead of publishing twice.
        assertEquals("already publishing", -2, engine.enableAudio());

        engine.leaveChannel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.leaves);
        // After the leave, enableAudio is back at -1, so leaving also ends the publishing state.
        assertEquals("left the channel", -1, engine.enableAudio());
    }

    @Test
    public void joinRefusesABadChannelOrUid() {
        Events events = new Events();
        YYLiveRtcEngine engine = YYLiveRtcEngine.createWithLoop(RuntimeEnvironment.getApplication(), "1029", 0L, events, Looper.getMainLooper());

        // The checks run in order. An empty channel gives -2, an empty uid -3 and a non-numeric
        // uid -4, so each case fills the earlier fields validly to reach its own check.
        assertEquals("no channel name", -2, engine.joinChannel("t".getBytes(), "", "", "42", true));
        assertEquals("no uid", -3, engine.joinChannel("t".getBytes(), "10001", "", "", true));
        assertEquals("a 32-bit uid that is no number", -4, engine.joinChannel("t".getBytes(), "10001", "", "abc", true));
        shadowOf(Looper.getMainLooper()).idle();
        // None of the refused joins posted a success, even after idling.
        assertNull(events.joinedChannel);
    }
}
