/*
 * Reads a chapter text file from a path in two ways. The first loads the whole file into one
 * string, drops blank lines and prefixes each kept line with four tabs. The second hands the open
 * reader to a ChapterParagraphIterator. A missing file or read error is printed, not thrown, and
 * gives null or an empty or partial string.
 */
package com.brilano.book.readerengine.cursor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.vimgadgets.linebreak.LineBreaker;

import tv.athena.klog.api.KLog;

public class ChapterFileReader {
    /**
     * Returns null if the file can't be opened; otherwise the iterator's constructor reads
     * everything and closes the reader, so the caller has nothing to close.
     */
    public ChapterParagraphIterator openParagraphs(String path, LineBreaker lineBreaker) {
        BufferedReader buf = null;
        try {
            buf = new BufferedReader(new FileReader(path));
            return new ChapterParagraphIterator(buf, lineBreaker);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    public String readChapter(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader buf = null;
        try {
            buf = new BufferedReader(new FileReader(path));
            String line = buf.readLine();
            while (line != null) {
                // Whitespace-only lines are skipped, and kept lines keep their own leading spaces
                // after the indent. Example: "  abc" becomes four tabs, "  abc", newline.
                if (line.trim().length() > 0) {
                    sb.append("\t\t\t\t");
                    sb.append(line);
                    sb.append('\n');
                }
                line = buf.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    KLog.error("ChapterFileReader", "Error in closing the BufferedReader", e,
                            new Object[0]);
                }
            }
        }

        return sb.toString();
    }
}
