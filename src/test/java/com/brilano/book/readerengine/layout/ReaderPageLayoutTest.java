/*
 * Writes chapter text to temporary files and reads it back through ChapterFileReader into a
 * paragraph cursor with an English LineBreaker. PageLayout then lays the text out page by page at
 * 720 by 1000 with font size 40. One test checks that forty wrapping paragraphs need more than one
 * page, each starting where the previous one ended. The other checks that getText across two
 * paragraphs returns all of the first paragraph and the start of the second. NATIVE graphics mode
 * gives real text measurement, on which line breaking depends.
 */
package com.brilano.book.readerengine.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.readerengine.cursor.ChapterFileReader;
import com.brilano.book.readerengine.cursor.ChapterParagraphIterator;
import com.brilano.book.readerengine.domain.Paragraph;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.setting.ReaderStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.vimgadgets.linebreak.LineBreaker;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** A chapter file is read into paragraphs and laid out into pages, as LayoutChapterUseCase does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPageLayoutTest {

    @Test
    public void chapterIsLaidOutIntoConsecutivePages() throws Exception {
        File file = File.createTempFile("chapter", ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            // Forty paragraphs of roughly ninety chars each at font size 40 are expected to
            // overflow one 1000-pixel page; the exact page count is not asserted.
            for (int i = 0; i < 40; i++) {
                writer.write("Paragraph " + i + " of the chapter, long enough to wrap over a few lines of the page.\n");
            }
        }
        ChapterParagraphIterator cursor = new ChapterFileReader()
                .openParagraphs(file.getPath(), new LineBreaker(RuntimeEnvironment.getApplication(), "en"));
        cursor.setTitle("Chapter 1");
        ReaderStyle style = new ReaderStyle();
        style.setFontSize(40);
        PageLayout layout = new PageLayout(style);

        List<CompositePage> pages = new ArrayList<>();
        // The 100-page cap ends the loop if layoutPage ever stops advancing the cursor.
        while (cursor.hasNext() && pages.size() < 100) {
            pages.add(layout.layoutPage(cursor, 720, 1000));
        }

        assertTrue("pages: " + pages.size(), pages.size() > 1);
        assertFalse(pages.get(0).getNodes().isEmpty());
        for (int i = 1; i < pages.size(); i++) {
            // Equal end and start positions mean that no text is skipped or repeated across a page
            // turn.
            assertEquals(pages.get(i - 1).getPageEnd(), pages.get(i).getPageStart());
        }
    }

    /** A selection from one paragraph into the next copies the first one up to its last char. */
    @Test
    public void aSelectionOverTwoParagraphsCopiesTheFirstToItsEnd() throws Exception {
        File file = File.createTempFile("chapter", ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("The first paragraph.\nThe second paragraph.\n");
        }
        ChapterParagraphIterator cursor = new ChapterFileReader()
                .openParagraphs(file.getPath(), new LineBreaker(RuntimeEnvironment.getApplication(), "en"));
        ReaderStyle style = new ReaderStyle();
        style.setFontSize(40);
        // No title is set here, so both short paragraphs fit on one page as nodes 0 and 1.
        CompositePage page = new PageLayout(style).layoutPage(cursor, 720, 1000);

        Paragraph first = (Paragraph) page.getNodes().get(0);
        Paragraph second = (Paragraph) page.getNodes().get(1);
        // If the second paragraph starts at position n, the end n + 2 must cover chars n, n+1 and
        // n+2, three in all, so the end bound is inclusive.
        assertEquals(new String(first.getChars()) + new String(second.getChars(), 0, 3),
                page.getText(first.getLineIndex(), second.getLineIndex() + 2));
    }
}
