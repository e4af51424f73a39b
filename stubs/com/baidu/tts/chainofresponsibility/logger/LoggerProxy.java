/* Stand-in for the Baidu TTS SDK (not served; see client.SpeechSynthesizer): its log switch. */
package com.baidu.tts.chainofresponsibility.logger;

public final class LoggerProxy {

    private LoggerProxy() {
    }

    /** The stand-in writes no log of its own. */
    public static void printable(boolean enabled) {
    }
}
