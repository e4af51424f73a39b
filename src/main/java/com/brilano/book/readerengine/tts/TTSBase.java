/*
 * Package-level contract that ReaderTTS implements: start reading and check the producer thread.
 */
package com.brilano.book.readerengine.tts;

interface TTSBase {
    public void startSpeak();

    public boolean isProducerAlive();
}
