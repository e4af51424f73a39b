/*
 * Splits a page's paragraph nodes into speakable segments for text-to-speech and records where
 * each segment sits in the page and in the chapter. Each paragraph is cut into curly-quoted speech
 * and plain narration. Each quoted piece becomes one segment, and narration is cut further at
 * sentence boundaries. Segments go into the caller's list through appendSegment, which advances a
 * running page offset. A sentence that ends the page but not its paragraph is held back in
 * pendingSegment and joined to the first piece of the next split call, unless clearPending drops
 * it first.
 */
package com.brilano.book.readerengine.tts;

import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.Paragraph;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSplitter {

    /**
     * Sentence carried over from the previous split call; null when nothing is waiting.
     */
    private TtsSegment pendingSegment = null;
    /**
     * Characters appended so far in the current call; reset to zero at the start of each split.
     */
    private int textOffset;
    /**
     * Matches lazily, from a curly opening quote to the nearest closing one with at least one
     * character between, so two quotes in one paragraph give two matches rather than one spanning
     * both.
     */
    private Pattern quotePattern = Pattern.compile("“.{1,}?”");

    public void clearPending() {
        pendingSegment = null;
    }

    /**
     * Appends segments for the given nodes and returns the chapter offset advanced past the
     * counted text; nodes that are not Paragraph instances are skipped.
     */
    public int split(List<TtsSegment> segments, List<Node> nodes, int chapterOffset) {
        TtsSegment textBag = null;
        textOffset = 0;
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            if (node instanceof Paragraph) {
                Paragraph texts = (Paragraph) node;
                char[] chars = texts.getChars();
                BreakIterator it = BreakIterator.getSentenceInstance();

                String text = new String(chars);
                Matcher m = quotePattern.matcher(text);
                List<String> quotes = new ArrayList<>();
                while (m.find()) {
                    quotes.add(m.group());
                }

                // Rebuilds the paragraph as alternating narration and quote parts and always ends
                // with the narration after the last quote. For "He said “Hi.” Then left." the
                // parts are "He said ", "“Hi.”" and " Then left.". Each search runs on the
                // remaining text, so quotes are consumed in order.
                List<StringPart> parts = new ArrayList<>();
                for (String quote : quotes) {
                    int index = text.indexOf(quote);
                    String notSpeech = text.substring(0, index);
                    parts.add(new StringPart(false, notSpeech));
                    parts.add(new StringPart(true, quote));
                    text = text.substring(index + quote.length());
                }
                parts.add(new StringPart(false, text));

                for (int i1 = 0; i1 < parts.size(); i1++) {
                    StringPart part = parts.get(i1);
                    if (part.quoted) {
                        if (pendingSegment != null) {
                            textBag = pendingSegment;
                            pendingSegment = null;
                            textBag.setText(textBag.getText() + part.text);
                        } else {
                            textBag = new TtsSegment();
                            textBag.setText(part.text);
                        }
                        // The chapter offset only advances for nodes that have lines, and it is
                        // stored as the position just after this segment's text.
                        if (node.getLineCount() > 0) {
                            chapterOffset += part.text.length();
                        }
                        textBag.setChapterOffset(chapterOffset);
                        // A quote that closes the paragraph marks exactly one page turn, replacing
                        // any earlier count.
                        if (i1 == parts.size() - 1) {
                            textBag.setTurnPageTimes(1);
                        }
                        textBag = appendSegment(segments, textBag);
                    } else {
                        // An empty narration part, such as the one before a leading quote, gives
                        // no sentences, because next() returns DONE right after first().
                        it.setText(part.text);
                        int end = it.last();
                        int start = it.first();
                        int maybeEnd = it.next();
                        while (maybeEnd != BreakIterator.DONE) {
                            String partOfSentence = part.text.substring(start, maybeEnd);
                            // Measured before any carried-over text is prepended, so the chapter
                            // offset counts each character only once.
                            int newTextLength = partOfSentence.length();
                            if (pendingSegment != null) {
                                textBag = pendingSegment;
                                pendingSegment = null;
                                partOfSentence = textBag.getText() + partOfSentence;
                            } else {
                                textBag = new TtsSegment();
                            }
                            textBag.setText(partOfSentence);
                            if (node.getLineCount() > 0) {
                                chapterOffset += newTextLength;
                            }
                            textBag.setChapterOffset(chapterOffset);
                            // Only the final sentence of the final part of the page's last node
                            // can be carried over to the next call.
                            if (maybeEnd == end && i1 == parts.size() - 1) {
                                //last line need turn page
                                if (i == nodes.size() - 1) {
                                    //pending to next page to add flush to render
                                    if (!texts.isLastParagraph()) {
                                        textBag.setOffsetInPage(textOffset);
                                        // Records the index of the last carried-over character
                                        // before the next page's text is joined to it.
                                        textBag.setEndIndex(textBag.getText().length() - 1);
                                        textBag.setTurnPageTimes(textBag.getTurnPageTimes() + 1);
                                        pendingSegment = textBag;
                                    } else {
                                        textBag.setTurnPageTimes(textBag.getTurnPageTimes() + 1);
                                        textBag = appendSegment(segments, textBag);
                                    }
                                } else {
                                    textBag = appendSegment(segments, textBag);
                                }
                            } else {
                                textBag = appendSegment(segments, textBag);
                            }
                            start = maybeEnd;
                            maybeEnd = it.next();
                        }
                    }
                }
            }
        }
        // Ensures the last segment produced signals at least one page turn.
        if (textBag != null && textBag.getTurnPageTimes() <= 0) {
            textBag.setTurnPageTimes(1);
        }
        return chapterOffset;
    }

    /**
     * Stamps the segment with its start in the page and moves the offset past its whole text. For
     * example, segments "A." and "Bc." get offsets 0 and 2, which leaves textOffset at 5.
     */
    private TtsSegment appendSegment(List<TtsSegment> segments, TtsSegment textBag) {
        textBag.setOffsetInPage(textOffset);
        segments.add(textBag);
        textOffset += textBag.getText().length();
        return textBag;
    }


    private class StringPart {
        boolean quoted;
        String text;

        StringPart(boolean isQuote, String text) {
            this.quoted = isQuote;
            this.text = text;
        }

        @Override
        public String toString() {
            return "StringPart{" +
                    "isQuote=" + quoted +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

}
