package com.brilano.book.readerengine.hyphenation;

/**
 * Declares no members and adds nothing beyond Object.
 */
public class HyphenationBase {
}
