/*
 * Turns buffered chapter lines into Paragraph nodes, one per line, after serving any nodes already
 * queued in the base cursor. The constructor reads every line into a deque and closes the reader.
 * A non-empty title is pushed to the front and comes out as an IndentParagraph that is not marked
 * end of paragraph. After layout, advanceRemainder splits the last served paragraph at its start
 * index and keeps the tail, so the next pollNode returns it before any further line.
 */
package com.brilano.book.readerengine.cursor;

import com.brilano.book.readerengine.domain.IndentParagraph;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.Paragraph;
import com.brilano.book.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.vimgadgets.linebreak.LineBreaker;

import tv.athena.klog.api.KLog;

/**
 * 按段落遍历章节文本
 */
public class ChapterParagraphIterator extends NodeCursor {
    private LineBreaker lineBreaker;
    /**
     * 没有消费的行缓存在这里
     */
    private Deque<String> pendingLines;
    /**
     * Set by setTitle so that only the next paragraph built is an IndentParagraph; pollNode clears
     * it as soon as it is read.
     */
    private boolean continuation = false;
    /**
     * 上次返回的Paragraph保存下来
     */
    private Paragraph lastParagraph;
    /**
     * Tail from advanceRemainder. pollNode serves it ahead of pendingLines, and hasNext counts it.
     */
    private Paragraph carriedParagraph;

    public ChapterParagraphIterator(BufferedReader buf, LineBreaker lineBreaker) {
        this.lineBreaker = lineBreaker;
        pendingLines = new ArrayDeque<String>();
        // The whole file is held in memory. An IOException mid-read keeps the lines read so far.
        try {
            String line = buf.readLine();
            while (line != null) {
                pendingLines.add(line);
                line = buf.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    KLog.error("ChapterParagraphIterator", "Error in closing the BufferedReader", e,
                            new Object[0]);
                }
            }
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // The title goes to the front so it comes out before the first line. Calling this twice
        // puts the second title ahead of the first, but only one paragraph becomes an
        // IndentParagraph.
        if (!StringUtils.isEmpty(title)) {
            continuation = true;
            pendingLines.addFirst(title);
        }
    }

    @Override
    public Object next() {
        return pollNode();
    }

    @Override
    public boolean hasNext() {
        return super.hasNext() || !pendingLines.isEmpty() || carriedParagraph != null;
    }

    @Override
    public Node pollNode() {
        // Nodes queued in the base deque take priority over the carried tail and the file lines.
        Node node = super.pollNode();
        if (node != null) {
            return node;
        }
        Paragraph p;
        if (carriedParagraph != null) {
            p = carriedParagraph;
            p.setNeedsLayout(true);
            carriedParagraph = null;
        } else {
            // The flag is cleared before the line is polled, so if no lines remain the indent
            // request is dropped.
            if (continuation) {
                continuation = false;
                p = new IndentParagraph(lineBreaker);
                p.setEndOfParagraph(false);
            } else {
                p = new Paragraph(lineBreaker);
                p.setEndOfParagraph(true);
            }
            String line = pendingLines.poll();
            // With nothing left, null is returned instead of NoSuchElementException, so next()
            // returns null too.
            if (line == null) {
                return null;
            }
            p.setChars(line.toCharArray());
            p.setStartIndex(0);
            p.setNeedsLayout(true);

        }

        // Remembered so that advanceRemainder knows which paragraph to split.
        lastParagraph = p;
        return p;
    }

    @Override
    public boolean advanceRemainder() {
        // Needs an earlier pollNode; a null lastParagraph throws NullPointerException. Returns
        // true when a new tail paragraph was made. Otherwise the same paragraph is queued again,
        // marked end of paragraph, and served again with needsLayout set.
        Paragraph p = splitOffRemainder(lastParagraph);
        boolean advanced = p != lastParagraph;
        carriedParagraph = p;
        return advanced;
    }

    private Paragraph splitOffRemainder(Paragraph paragraph) {
        // The start index is the split point. Example: a 10-char line with start index 4 calls
        // truncate(4), and the last 6 chars become a new Paragraph.
        int skipCount = paragraph.getStartIndex();
        if (skipCount > 0) {
            // The char array is read before truncate is called, so the tail is copied from the
            // data the paragraph had before the cut.
            char[] oldData = paragraph.getChars();
            paragraph.truncate(skipCount);
            String remainder = new String(oldData, skipCount, oldData.length - skipCount);
            // The tail gets no setStartIndex or setEndOfParagraph call here.
            Paragraph carried = new Paragraph(lineBreaker);
            carried.setChars(remainder.toCharArray());
            carried.setNeedsLayout(true);
            return carried;
        } else {
            paragraph.setEndOfParagraph(true);
            return paragraph;
        }
    }

    @Override
    public boolean isRemainderPending() {
        // Always false, even while carriedParagraph holds a tail.
        return false;
    }
}
