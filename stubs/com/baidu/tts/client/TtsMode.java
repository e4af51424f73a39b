/* Stand-in for the Baidu TTS SDK (not served; see SpeechSynthesizer): the synthesis modes. */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
