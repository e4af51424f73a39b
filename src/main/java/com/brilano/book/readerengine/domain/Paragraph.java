/*
 * Flows a paragraph's chars into lines, then draws them and answers selection and hit-test queries
 * against the result. onMeasure makes one CharNode per char from startIndex onward. onLayout runs
 * the line breaker over the chars and groups them into TextSegments, runs that can only be wrapped
 * as a whole. It packs segments into Lines until the rect's width overflows, breaks the line by
 * trimming spaces, hyphenating, splitting or moving the last word down, then positions and aligns
 * it. When lines pass the rect's height, startIndex and height record where the next page resumes
 * and laidOut stays false. layoutInRect copies the resulting geometry into the per-char arrays;
 * drawing, selection and caret moves then walk the nodes inside rangeStart..rangeEnd.
 */
package com.brilano.book.readerengine.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.brilano.book.readerengine.hyphenation.HyphenMask;
import com.brilano.book.readerengine.hyphenation.Hyphenator;
import com.brilano.book.readerengine.layout.PaintManager;
import com.brilano.book.readerengine.parser.css.CSS;
import com.brilano.book.readerengine.setting.ReaderStyle;
import com.brilano.book.text.TextMeasureUtils;
import com.brilano.book.ui.util.DrawUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.vimgadgets.linebreak.LineBreaker;

/**
 * A layout element that represents a paragraph of text. Paragraphs contain a
 * series of {@link Node}s. They are responsible for flowing those nodes into
 * lines, aligning them horizontally according to {@link com.brilano.book.readerengine.parser.css.CSS.TextAlign}
 * and measuring the size of the paragraph so it can participate in parents
 * layout.
 */
public class Paragraph extends Node {
    /**
     * Static scratch rect shared by every instance; drawSelection overwrites it for each highlight
     * rect before drawing it.
     */
    private static final Rect TMP_RECT = new Rect();

    /**
     * Set by computeRange on each onLayout: index of the first non-whitespace char and one past
     * the last. The two are equal when the paragraph holds only whitespace, which isSelected
     * reports as true. Both stay -1 until the first layout.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;

    /**
     * 文本水平对齐
     */
    private CSS.TextAlign textAlign = CSS.TextAlign.JUSTIFY;
    /**
     * 子字符节点
     */
    private Node[] nodes;
    /**
     * 字符绘制位置
     */
    protected int[] charX;
    /**
     * charX, charY, charWidths and charHeights are filled by layoutInRect from each node's
     * laid-out geometry, clamped at zero; hidden nodes get zero width and height but keep their
     * old x and y.
     */
    protected int[] charY;
    protected int[] charWidths;
    protected int[] charHeights;
    /**
     * One flag per char, written by lineBreaker in onLayout. Flag 2 keeps the current segment
     * open; any other value closes it after that char.
     */
    private byte[] breakFlags;
    protected char[] chars; // 段内所有字符
    private int[] segmentOffsets;
    private int[] segmentWidths;
    private int[] segmentHeights;
    /**
     * hyphenPositions, hyphenX and hyphenY are parallel lists: entry j is the char index the
     * hyphen follows and its x and y. TextSegment.layout appends them line by line, so char
     * indices rise, which the single cursor in drawContent relies on.
     */
    private ArrayList<Integer> hyphenPositions = new ArrayList<>();
    private ArrayList<Integer> hyphenX = new ArrayList<>();
    private ArrayList<Integer> hyphenY = new ArrayList<>();
    /**
     * Set by updateStartAndHeight when layout overflows the rect, and set back to 0 once the
     * paragraph fits; onMeasure and applyCurrentStyle begin at it.
     */
    protected int startIndex; // 第一个未分行字符索引
    /**
     * While true, onMeasure returns at once; reset() and setNeedsLayout(true) clear it so the
     * nodes are rebuilt.
     */
    private boolean measured; // 是否测量
    private boolean endOfParagraph;
    protected boolean laidOut; // 是否布局 If this Paragraph has been fully laid out.
    /**
     * When true and the alignment is JUSTIFY, the final line of onLayout is left unaligned.
     */
    private boolean justifyEnabled;
    /**
     * Built by setLayoutCallBack and handed to each new Line, so completing a line reports its
     * rect through notifyLineLayout.
     */
    private Line.onCompleteCallBack lineCallback;
    /**
     * The line being filled. It is a field, so an incomplete line survives between onLayout calls;
     * reset() drops it.
     */
    private Line currentLine;
    /**
     * Gates the first-line indent and top padding in placeLineBreak and how page-break styles are
     * read. onLayout turns it off when a page overflows after the first line, so the continued
     * part starts without indent.
     */
    private boolean pageBreakEnabled;
    /**
     * Static, so the first paint measured by getAscent sets the ascent used by all paragraphs; 0
     * means not yet computed.
     */
    public static int ascentCache;
    /**
     * placeLineBreak appends one entry per started line, keyed by the line count so far; reset()
     * clears it.
     */
    private SparseIntArray lineStartMap = new SparseIntArray();
    /**
     * display and both page-break values are read from the style in applyCurrentStyle.
     */
    private CSS.Display display;
    private CSS.PageBreak pageBreakBefore;
    private CSS.PageBreak pageBreakAfter;
    /**
     * Taken from getTextPaint in the constructor; used to measure nodes, the indent, the ascent
     * and to draw hyphens.
     */
    protected TextPaint textPaint;

    /**
     * Filled from the CSS.Special.TAG style property in applyCurrentStyle.
     */
    protected String tag = null;

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initialisers.
     */
    protected TextPaint getTextPaint() {
        return PaintManager.getInstance().getBodyPaint();
    }

    /**
     * Fills breakFlags for the whole char array at the start of every onLayout.
     */
    private LineBreaker lineBreaker;

    /**
     * Both vertical margins start at 6dp; applyCurrentStyle may zero either one from bleed flags,
     * borders or disabled page breaks.
     */
    public Paragraph(LineBreaker lineBreaker) {
        this.lineBreaker = lineBreaker;
        textPaint = getTextPaint();
        this.marginTop = DrawUtils.dpToPx(6.0F);
        this.marginBottom = DrawUtils.dpToPx(6.0F);
    }

    @Override
    public Node reset() {
        if (PaintManager.getInstance() != null) {
            width = 0;
            height = 0;
            currentLine = null; // 重置
            laidOut = false;
            measured = false;
            if (lineStartMap != null)
                lineStartMap.clear();
        }
        return super.reset();
    }

    /**
     * Absolute position of the first char whose style applyCurrentStyle last read.
     */
    private int cachedStart = -1;
    private int unusedIndex1 = -1;
    private int unusedIndex2 = -1;
    private int unusedIndex3 = -1;
    private int unusedIndex4 = -1;

    /**
     * 读取缓存style，设置展示style数据
     */
    @Override
    public void applyCurrentStyle() {
        int lineIndex = getLineIndex() + startIndex;
        cachedStart = lineIndex;
        int charCount = this.chars.length - startIndex;

        super.applyStyle(lineIndex, charCount);

        // Read right after super.applyStyle has filled this.style for the remaining range.
        this.tag = (String) this.style.getProperty(CSS.Special.TAG);

        // Read the style at the first char only
        this.style.removeSpans(lineIndex, 1);
        // A bleed flag drops the margin on that side so the paragraph touches its neighbour;
        // BLEED_BOTTOM and BLEED_TOP are checked separately.
        if (this.style.getPropertyOrDefault(CSS.QRFeature.BLEED_BOTTOM, false)) {
            this.marginBottom = 0;
        }
        if (this.style.getPropertyOrDefault(CSS.QRFeature.BLEED_TOP, false)) {
            this.marginTop = 0;
        }
        this.textAlign = (CSS.TextAlign) this.style.getProperty(CSS.Text.TEXT_ALIGN);
        // Widens the lookup back to all remaining chars before display, page breaks and full-page
        // mode are read.
        this.style.removeSpans(lineIndex, charCount);
        // With a left or right border, drop the vertical margins on sides without a border
        if (this.getBorderLeft() != 0 || this.getBorderRight() != 0) {
            if (this.getBorderTop() == 0) {
                this.marginTop = 0;
            }
            if (this.getBorderBottom() == 0) {
                this.marginBottom = 0;
            }
        }

        this.display = (CSS.Display) this.style.getProperty(CSS.Layout.DISPLAY);
        // With page breaks on, each value comes from getLayoutAt at lineIndex; otherwise from the
        // plain property, defaulting to null. loadPageBreaks then fills any value still null.
        this.pageBreakBefore = pageBreakEnabled ? (CSS.PageBreak) this.style.getLayoutAt(CSS.Layout.PAGE_BREAK_BEFORE, lineIndex) : (CSS.PageBreak) this.style.getPropertyOrDefault(CSS.Layout.PAGE_BREAK_BEFORE, null);
        this.pageBreakAfter = pageBreakEnabled ? (CSS.PageBreak) this.style.getLayoutAt(CSS.Layout.PAGE_BREAK_AFTER, lineIndex) : (CSS.PageBreak) this.style.getPropertyOrDefault(CSS.Layout.PAGE_BREAK_AFTER, null);

        // Justified text inside a centre float is centred instead.
        if (this.textAlign == CSS.TextAlign.JUSTIFY && this.cssFloat == CSS.CSSFloat.CENTER)
            this.textAlign = CSS.TextAlign.CENTER;


        // Disabled page breaks mean a continued part, so top padding and margin are dropped and
        // the text starts at the page top.
        if (!pageBreakEnabled) {
            this.paddingTop = 0;
            this.marginTop = 0;
        }

        this.pageMode = (CSS.FullPage) this.style.getProperty(CSS.QRFeature.FULLPAGE);

        // Runs last because it reads the page-break values and pageBreakEnabled set above.
        loadPageBreaks(lineIndex, charCount);
    }

    /**
     * Only with page breaks on and a value missing: narrows the lookup to the first char, reads
     * just the missing values and keeps the others, then widens the lookup back to charCount
     * chars.
     */
    private void loadPageBreaks(int lineIndex, int charCount) {
        if (pageBreakEnabled && (pageBreakBefore == null || pageBreakAfter == null)) {
            this.style.removeSpans(lineIndex, 1);
            pageBreakBefore = pageBreakBefore != null ? pageBreakBefore : (CSS.PageBreak) this.style.getLayoutAt(CSS.Layout.PAGE_BREAK_BEFORE, lineIndex);
            pageBreakAfter = pageBreakAfter != null ? pageBreakAfter : (CSS.PageBreak) this.style.getLayoutAt(CSS.Layout.PAGE_BREAK_AFTER, lineIndex);
            this.style.removeSpans(lineIndex, charCount);
        }
    }

    @Override
    public void drawBackground(Canvas canvas) {
        // -1 means no background colour.
        if (backgroundColor != -1) {
            Paint paint = new Paint();
            paint.setColor(backgroundColor);
            RectF rect = new RectF(this.getBorderLeft() / 2, -this.getBorderTop() / 2, layoutWidth + this.getBorderRight() / 2, height + this.getBorderBottom() / 2);
            Path solidFillPath = new Path();
            solidFillPath.addRoundRect(rect, getBorderRadii(), Path.Direction.CCW);
            canvas.drawPath(solidFillPath, paint);
        }
        if (backgroundImage != null && backgroundImage.isPresent()) {

            Bitmap bitmap = backgroundImage.get();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            Paint paint = new Paint();
            // The shader tiles both ways; the chosen rect limits drawing to one tile along any
            // axis that does not repeat.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(bitmapShader);

            RectF rect;
            // A non-repeating direction is limited to the image's own size.
            CSS.BackgroundRepeat backgroundRepeat = this.backgroundRepeat == null ? CSS.BackgroundRepeat.NO_REPEAT : this.backgroundRepeat;
            // Example: a 50x30 bitmap with layoutWidth 200, height 100 and REPEAT_X fills 200 wide
            // but only min(100, 30) = 30 high, plus half the bottom border.
            switch (backgroundRepeat) {
                case REPEAT_X:
                    rect = new RectF(this.getBorderLeft() / 2, -this.getBorderTop() / 2, layoutWidth + this.getBorderRight() / 2, Math.min(height, bitmapHeight) + this.getBorderBottom() / 2);
                    break;
                case REPEAT_Y:
                    rect = new RectF(this.getBorderLeft() / 2, -this.getBorderTop() / 2, Math.min(layoutWidth, bitmapWidth) + this.getBorderRight() / 2, height + this.getBorderBottom() / 2);
                    break;
                case NO_REPEAT:
                    rect = new RectF(this.getBorderLeft() / 2, -this.getBorderTop() / 2, Math.min(layoutWidth, bitmapWidth) + this.getBorderRight() / 2, Math.min(height, bitmapHeight) + this.getBorderBottom() / 2);
                    break;
                default:
                    rect = new RectF(this.getBorderLeft() / 2, -this.getBorderTop() / 2, layoutWidth + this.getBorderRight() / 2, height + this.getBorderBottom() / 2);
                    break;
            }

            Path path = new Path();
            path.addRoundRect(rect, getBorderRadii(), Path.Direction.CCW);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void drawSelectionBackground(Canvas canvas, int startPosition, int endPosition) {
        if (nodes != null)
            drawSelection(canvas, startPosition, endPosition, PaintManager.getInstance().getHighlightPaint());
    }

    @Override
    public boolean isFullPage() {
        if (nodes == null || nodes.length == 0)
            return false;
        for (Node node : nodes) {
            if (node.isFullPage())
                return true;
        }
        return false;
    }

    @Override
    public String getText(int startPosition, int endPosition) {
        if (startPosition < 0) {
            startPosition = 0;
        }
        if (endPosition > getTextPosition()) {
            endPosition = getTextPosition() - 1;
        }
        int charCount = String.valueOf(chars).length();
        if (charCount <= 0 || charCount <= startPosition || charCount < endPosition) {
            return "";
        }
        return String.valueOf(chars).substring(startPosition, endPosition);
    }

    /**
     * start and end arrive as absolute positions; subtracting getLineIndex makes them paragraph
     * indices, clamped to the trimmed range with end inclusive. Example: lineIndex 100, selection
     * 95 to 130, range 2 to 48 gives start 2 and end 30.
     */
    private void drawSelection(Canvas canvas, int start, int end, Paint highlightPaint) {
        // Characters on the same line are merged into one rect; a rect is
        // flushed whenever the selection wraps to the next line, and the last
        // rect is drawn after the loop.
        start = Math.max(rangeStart, start - getLineIndex());
        end = Math.min(rangeEnd - 1, end - getLineIndex());


        int firstIndex = -1; // first char of the current rect
        int rectStart = 0;   // rect left
        int rectEnd = 0;     // rect right

        int lastY = -1;      // last char merged into the current rect
        final int length = end;
        for (int i = start; i <= length; i++) {
            Node node = nodes[i];
            // Hidden nodes (trimmed spaces) neither start nor extend a rect.
            if (node == null || node.isSelected())
                continue;
            if (start <= i && i <= length) {

                if (firstIndex == -1) {
                    rectStart = (node.getX());
                    firstIndex = i;
                }
                // Same-line test: this node's y against the last node merged into the rect.
                if (lastY == -1 || nodes[i].getY() == nodes[lastY].getY()) {// first or in one line
                    rectEnd = (node.getX() + node.getWidth());
                    lastY = i;
                } // 合并字符
                // The y changed, so the pending rect is drawn and a new one starts at this node.
                if (lastY != i) {// 换行了
                    int top = nodes[firstIndex].getY() + node.getBaseOffset();
                    TMP_RECT.set(rectStart, top, rectEnd, top + node.getContentHeight());
                    // The rect ending a line is widened over any hyphen drawn after its last char.
                    applyHyphenRight(TMP_RECT, lastY);
                    canvas.drawRect(TMP_RECT, highlightPaint);
                    rectStart = node.getX();
                    rectEnd = node.getX() + node.getWidth();
                    lastY = i;
                    firstIndex = lastY;
                }
            }
        }

        // The final rect is still pending after the loop ends.
        if (firstIndex != -1) {
            Node node = nodes[firstIndex];
            int top = nodes[firstIndex].getY() + node.getBaseOffset();
            TMP_RECT.set(rectStart, top, rectEnd, top + node.getContentHeight());   // draw last rect
            applyHyphenRight(TMP_RECT, lastY);
            canvas.drawRect(TMP_RECT, highlightPaint);
        }
    }

    // Extends the rect over the hyphen drawn after the given char, if any
    private void applyHyphenRight(Rect drawRect, int index) {
        if (!hyphenPositions.isEmpty()) {
            int idx = hyphenPositions.indexOf(index);
            if (idx > -1) {
                int positionX = hyphenX.get(idx);
                drawRect.right = positionX + PaintManager.getInstance().getHyphenWidth();
            }
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (nodes == null)
            return;
        if (display == CSS.Display.NONE)
            return;
        for (int i = 0, j = 0; i < chars.length && i < getTextPosition(); i++) {
            if (nodes[i] != null)
                nodes[i].drawContent(canvas);
            // Draw hyphen char, if this position is one
            if (!hyphenPositions.isEmpty() && j < hyphenPositions.size() && i == hyphenPositions.get(j)) {
                // Font-metric ascent is negative, so subtracting it moves from the line top down
                // to the baseline. Example: hyphenY 200, ascent -30 and base offset 4 give y 234.
                canvas.drawText("\u2010", hyphenX.get(j), hyphenY.get(j) - getAscent() + nodes[i].getBaseOffset(), textPaint);
                j++;
            }
        }
        // Borders are drawn after the content, on top of it.
        drawDashedBorders(canvas);
    }

    @Override
    public float getAscent() {
        if (ascentCache == 0) {
            ascentCache = textPaint.getFontMetricsInt().ascent;
        }
        return ascentCache;
    }

    @Override
    public PositionType coordinate2Position(int x, int y, PositionInfo info) {
        PositionType type = PositionType.NONE;
        if (nodes != null) {
            for (int i = rangeStart, end = rangeEnd; i < end; i++) {
                Node node = nodes[i];
                if (node.contain(x, y)) {
                    int left = node.getX();
                    int top = node.getY();
                    int right = node.getWidth() + left;
                    int bottom = node.getHeight() + top;
                    type = left <= x && x <= right && top <= y && y <= bottom ? PositionType.INNER : PositionType.OUTSIDE;
                    info.row = getLineIndex() + i;
                    info.col = 1;
                    info.node = node;
                }
            }
        }
        return type;
    }

    @Override
    public boolean position2Coordinate(int position, Rect coordinate) {
        if (position < 0
                || position >= nodes.length) {
            return false;
        }
        Node node = nodes[position];
        if (node.isSelected())
            return false;
        coordinate.left = node.getX();
        coordinate.top = node.getY();
        coordinate.right = coordinate.left + node.getWidth();
        coordinate.bottom = coordinate.top + node.getHeight();
        coordinate.offset(getX(), getY());
        return true;
    }

    // 字符 init
    private void initCharNode(CharNode charNode) {
        charNode.setLayoutWidth(layoutWidth);
        charNode.setLayoutHeight(layoutHeight - marginTop - getBorderTop() - paddingTop);
        charNode.setStyle(style);
        charNode.pageMode = pageMode;
        charNode.setVisible(visible);
    }

    /**
     * @return The chars in this Paragraph.
     */
    public char[] getChars() {
        return chars;
    }

    /**
     * Sets the char content of this paragraph and allocates the per-char buffers.
     *
     * @param chars The chars of the paragraph.
     */
    public void setChars(char[] chars) {
        this.chars = chars;
        charX = new int[chars.length]; // 分配x
        charY = new int[chars.length];
        charWidths = new int[chars.length];
        charHeights = new int[chars.length];
        breakFlags = new byte[chars.length];
        nodes = new CharNode[chars.length];
        segmentOffsets = new int[nodes.length];
        segmentWidths = new int[segmentOffsets.length];
        segmentHeights = new int[segmentOffsets.length];
        setTextPosition(chars.length);
    }

    /** Makes the next layout measure the chars again, e.g. for the part carried to the next page. */
    public void setNeedsLayout(boolean needsLayout) {
        if (needsLayout) {
            laidOut = false;
            measured = false;
        }
    }

    /** Whether this node ends a paragraph of the source text. */
    public boolean isLastParagraph() {
        return endOfParagraph;
    }

    public void setEndOfParagraph(boolean endOfParagraph) {
        this.endOfParagraph = endOfParagraph;
    }

    /**
     * Only chars and the text position shrink; nodes and the per-char arrays keep their old
     * length.
     */
    public void truncate(int len) {
        setTextPosition(len);
        chars = Arrays.copyOf(chars, len);
    }

    @Override
    public void onMeasure2(ReaderStyle readerStyle) {
        onMeasure(readerStyle);
    }

    @Override
    public boolean layoutInRect(int x, int y, int width, int height, List<Box> avoidRects) {
        if (display == CSS.Display.NONE) {
            laidOut = true;
            this.width = 0;
            this.height = 0;
            return laidOut;
        }

        this.width = width;
        Rect rect = new Rect(x + paddingLeft, y + paddingTop, x + width - paddingRight, y + height);
        onLayout(rect, avoidRects);
        for (int i = 0; i < nodes.length; i++) {
            Node node = nodes[i];
            if (node == null || node.isSelected()) {
                charWidths[i] = 0;
                charHeights[i] = 0;
                continue;
            }
            charX[i] = Math.max(0, node.getX());
            charY[i] = Math.max(0, node.getY());
            charWidths[i] = Math.max(0, node.getWidth());
            charHeights[i] = Math.max(0, node.getHeight());
        }
        return laidOut;
    }

    // 查找Hyphen index: extends a copy of the segment to the end of the word
    // and returns the last hyphenation point inside the segment, or -1
    private int findHyphenIndex(TextSegment segment, int end, byte[] breaks) {
        // The clone gets its own offsets list, so the chars added below leave the real segment
        // untouched.
        TextSegment hyphenSegment = (TextSegment) segment.clone();
        while (true) {
            // Chars with flag 2 are added at zero width until a char with any other flag closes
            // the word.
            if (hyphenSegment.isEndsLine())
                break;
            end++;
            int brk = breaks[end];
            switch (brk) {
                case 0:
                case 1:
                    hyphenSegment.markEndsLine();
                    break;
                case 2:
                    hyphenSegment.addChar(0);
                    break;
                default:
                    hyphenSegment.markEndsLine();
                    break;
            }
        }
        // Hyphenates the whole word, though only points inside the original segment are used
        // below.
        HyphenMask hm = Hyphenator.getInstance().hyphenate(hyphenSegment);

        int last;
        // Finds the last hyphenation point inside the segment. Example: a segment of 8 chars with
        // the mask set at 5 returns 5, and onLayout trims chars 5 to 7 to the next line.
        for (last = segment.getCount() - 1; last >= 0; last--) {
            if (hm.isSet(last))
                break;
        }
        // The mask is kept only when a point was found, so TextSegment.layout draws a hyphen only
        // for segments split here.
        if (last != -1) {
            segment.setHyphenMask(hm);
        }
        return last;
    }

    /**
     * Returns the first box in list order that collides with the given span, or null when the list
     * is null or none collide.
     */
    private Box findCollidingBox(int x, int y, int desired, int lineHeight, List<Box> avoidRects) {
        if (avoidRects == null)
            return null;
        for (int i = 0; i < avoidRects.size(); i++) {
            Box box = avoidRects.get(i);
            if (box.isCollsion(x, y, desired, lineHeight))
                return box;
        }
        return null;
    }

    // Class of a char: 3 space, 0 wide char, 1 digit, 2 letter, -1 other
    private int charClass(char c) {
        // A segment's break type is the class of its first char: onLayout hyphenates only class 2
        // segments and trims spaces from class 2 and 3 segments at line ends.
        if (Character.isSpaceChar(c))
            return 3;
        else if (TextMeasureUtils.isWideChar(c))
            return 0;
        else if (Character.isDigit(c))
            return 1;
        else if (Character.isLetter(c))
            return 2;
        else
            return -1;
    }

    /**
     * @return Index of the first un-broken char in the paragraph.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Sets the index the laid out nodes should start with.
     *
     * @param startIndex The start index to use for this paragraph.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Enables fully justifying text. When enabled and the text is justified,
     * the last line of the paragraph is not aligned.
     */
    public void setJustifyEnabled(boolean enabled) {
        this.justifyEnabled = enabled;
    }

    /**
     * Returns whether or not text should be fully justified.
     */
    public boolean isJustifyEnabled() {
        return justifyEnabled;
    }

    /**
     * Returns the width the first line of the paragraph is indented by:
     * twice the width of a full-width char.
     *
     * @return An indent value.
     */
    protected int getIndentWidth() {
        // Measured again on every call; placeLineBreak uses it only on the first line with page
        // breaks on.
        return (int) (TextMeasureUtils.measureWidth(textPaint, '\u7a7a') * 2.0F);
    }

    /**
     * Controls the page break handling of the paragraph. When enabled the first
     * line is indented and the top padding and margin are kept; when disabled
     * they are dropped.
     *
     * @param pageBreakEnabled Enable or disable page breaks.
     */
    public void setPageBreakEnabled(boolean pageBreakEnabled) {
        this.pageBreakEnabled = pageBreakEnabled;
    }

    /**
     * Example: "  ab  " gives rangeStart 2 and rangeEnd 4. All-whitespace "   " gives 3 and 3, and
     * an empty array gives 0 and 0, so the range is empty in both cases.
     */
    private void computeRange() {
        // Trim the whitespace before and after the range.
        int head = 0;
        int tail = chars.length - 1;
        while (head <= tail && Character.isWhitespace(chars[head]))
            head++;
        while (tail >= head && Character.isWhitespace(chars[tail]))
            tail--;

        rangeStart = head;
        rangeEnd = tail + 1;
    }

    @Override
    public String toString() {
        return new String(this.chars);
    }

    // Draws the four borders with rounded corners, dashed where the style says so
    private void drawDashedBorders(Canvas canvas) {
        if (!hasBorderInfo()) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes of 80 on and 30 off, phase 1.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{80, 30}, 1);
        // The radius of each corner in top-left, top-right, bottom-right, bottom-left order, taken
        // from every second cornerRadii value.
        float[] widths = new float[]{
                getBorderInfo().cornerRadii[0],
                getBorderInfo().cornerRadii[2],
                getBorderInfo().cornerRadii[4],
                getBorderInfo().cornerRadii[6]
        };
        RectF rect = new RectF(this.getBorderLeft() / 2, -this.getBorderTop() / 2, layoutWidth + this.getBorderRight() / 2, height + this.getBorderBottom() / 2);
        int[] color = new int[]{getBorderInfo().topColor, getBorderInfo().rightColor, getBorderInfo().bottomColor, getBorderInfo().leftColor};
        boolean[] isDashed = new boolean[]{
                getBorderInfo().topStyle == CSS.BorderStyle.DASHED,
                getBorderInfo().rightStyle == CSS.BorderStyle.DASHED,
                getBorderInfo().bottomStyle == CSS.BorderStyle.DASHED,
                getBorderInfo().leftStyle == CSS.BorderStyle.DASHED};

        Path p = new Path();
        float leftTopBeginX, leftTopEndX, angleStart, angleSweep;

        // The arc box starts as the top-left corner square, twice its radius wide.
        RectF arcRect = new RectF(rect.left, rect.top, rect.left + widths[0] * 2, rect.top + widths[0] * 2);
        angleSweep = 45;
        angleStart = 225;

        // Angle trace: top runs 225 to 270 and 270 to 315, right 315 to 360 and 0 to 45, bottom 45
        // to 90 and 90 to 135, left 135 to 180 and 180 to 225; each end above 360 wraps to 0.
        for (int i = 0; i < widths.length; i++) {
            boolean shouldDraw = true;
            p.reset();
            p.arcTo(arcRect, angleStart, angleSweep, false);
            leftTopEndX = angleStart + angleSweep;
            if (leftTopEndX >= 360) {
                leftTopEndX = 0;
            }
            leftTopBeginX = leftTopEndX;
            switch (i) {
                case 0:
                    p.lineTo(rect.right - widths[1], rect.top);
                    arcRect.set(rect.right - widths[1] * 2, rect.top, rect.right, rect.top + widths[1] * 2);

                    // A zero-width side still builds its path so the angles keep advancing, but it
                    // is not drawn.
                    shouldDraw = getBorderTop() != 0 && shouldDraw;
                    paint.setStrokeWidth(getBorderTop());
                    break;

                case 1:
                    p.lineTo(rect.right, rect.bottom - widths[2]);
                    arcRect.set(rect.right - widths[2] * 2, rect.bottom - widths[2] * 2, rect.right, rect.bottom);

                    shouldDraw = getBorderRight() != 0 && shouldDraw;
                    paint.setStrokeWidth(getBorderRight());
                    break;

                case 2:
                    p.lineTo(rect.left + widths[3], rect.bottom);
                    arcRect.set(rect.left, rect.bottom - widths[3] * 2, rect.left + widths[3] * 2, rect.bottom);

                    shouldDraw = getBorderBottom() != 0 && shouldDraw;
                    paint.setStrokeWidth(getBorderBottom());
                    break;

                case 3:
                    p.lineTo(rect.left, rect.top + widths[0]);
                    arcRect.set(rect.left, rect.top, rect.left + widths[0] * 2, rect.top + widths[0] * 2);

                    shouldDraw = getBorderLeft() != 0 && shouldDraw;
                    paint.setStrokeWidth(getBorderLeft());
                    break;

                default:
                    throw new IllegalArgumentException();
            }

            angleStart = leftTopBeginX;
            angleSweep = 45;
            p.arcTo(arcRect, angleStart, angleSweep, false);
            angleStart = angleStart + angleSweep;
            if (angleStart >= 360) {
                angleStart = 0;
            }

            paint.setColor(color[i]);

            if (isDashed[i]) {
                // The effect is set only when the paint does not already have it.
                if (paint.getPathEffect() != pathEffect) {
                    paint.setPathEffect(pathEffect);
                }
            } else {
                paint.setPathEffect(null);
            }
            if (shouldDraw) {
                canvas.drawPath(p, paint);
            }
        }
    }

    @Override
    public void onMeasure(ReaderStyle readerStyle) {
        if (chars == null || measured)
            return;
        CharNode lastNode = null;
        for (int i = startIndex; i < chars.length; i++) {
            CharNode node = new CharNode(chars[i], textPaint);
            // 字体 初始化
            initCharNode(node);
            node.setLineIndex(getLineIndex() + i);
            // Wide chars reuse the measurement of the previous node
            if (lastNode != null && TextMeasureUtils.isWideChar(chars[i])) {
                node.copyFrom(lastNode, textPaint);
            } else {
                node.onMeasure(readerStyle);
            }
            nodes[i] = node;
            lastNode = node;
        }
        measured = true;
    }

    @Override
    public void onLayout(Rect rect, List<Box> viewRects) {
        if (chars == null) {
            return;
        }
        // Hyphens are rebuilt from scratch on every layout.
        hyphenPositions.clear();
        hyphenX.clear();
        hyphenY.clear();
        // Right edge of the line; a colliding box lowers it, and each new line sets it back.
        int lineLimitX = rect.left + rect.width();
        computeRange();
        int origStart = startIndex;
        int lineLimitY = 0;
        int lineHeight = 0;
        // True until the first line completes; it controls the indent in placeLineBreak and the
        // first-char overflow case.
        boolean isParagraphStart = true;
        lineBreaker.setLineBreaks(chars, 0, chars.length, breakFlags);
        TextSegment segment = null;
        int lastCharIndex = 0;
        int i = 0;
        // 1 only during the first loop pass, so the first overflow branch applies only when the
        // paragraph's very first char overflows.
        int first = 1;
        while (i < nodes.length) {
            int offset;
            Node node = nodes[i];
            // When the range is not empty, chars outside it and collapsible spaces are hidden and
            // add no width. An all-whitespace paragraph hides nothing here.
            if (rangeStart != rangeEnd
                    && (i < rangeStart || i >= rangeEnd || TextMeasureUtils.isCollapsibleSpace(chars[i]))) {
                // 跳过空格
                node.setSelected(true);
                offset = 0;
            } else {
                // A full-page node claims the whole layout width.
                offset = node.isFullPage() ? getLayoutWidth() : node.getWidth();
            }
            if (currentLine == null || currentLine.isComplete()) {
                currentLine = new Line();
                currentLine.setCallback(lineCallback);
                lineLimitX = rect.left + rect.width();
            }
            // Position a new line before its first visible char
            if (currentLine.getWidth() == 0 && (!node.isSelected() || segment != null)) {
                // Also re-adds a segment carried over from the previous line.
                placeLineBreak(isParagraphStart, segment, i, lineLimitY, rect, viewRects);
                lineLimitY = currentLine.getOffsetY();
            }

            TextSegment last = currentLine.lastSegment();
            // Returns the open last segment with this char appended, or a new segment when the
            // last one is closed or missing.
            segment = prepareSegment(last, i, offset, breakFlags[i]);
            if (segment != last) {
                currentLine.addSegment(segment);
            } else {
                segment = last;
            }
            // 确定宽度
            currentLine.addWidth(offset);
            int desired = currentLine.getWidth() + currentLine.getOffsetX();
            // A colliding box shortens the line
            Box collidingBox = findCollidingBox(rect.left + desired, lineLimitY + rect.top, node.getWidth(), node.getHeight(), viewRects);
            if (collidingBox != null) {
                // Example: a box at x 400 with no left margin or padding lowers the limit to 400
                // minus 10dp, never below 0.
                lineLimitX = collidingBox.getX() - collidingBox.getMarginLeft();
                if (collidingBox.getMarginLeft() == 0 && collidingBox.getPaddingLeft() == 0)
                    lineLimitX = Math.max(0, lineLimitX - DrawUtils.dpToPx(10.0F));
            }
            int next;
            // The line overflows its limit
            if ((currentLine.getWidth() + currentLine.getOffsetX()) > lineLimitX) {
                boolean didIndentHit = false;
                int hyphenWidth = 0;
                next = i;
                // The first char already overflows a plain-text first line: its segment is closed
                // and the char stays on this line. A full-page non-block node pulls rect.top up by
                // top padding, border and margin (not below 0); an oversized node is hit-tested
                // against the rect.
                if (currentLine.isPlainText() && isParagraphStart && first != 0) {
                    segment.markEndsLine();
                    if (node.isFullPage() || node.isBlock()) {
                        if (!node.isBlock()) {
                            rect.top -= paddingTop + getBorderTop() + marginTop;
                            rect.top = Math.max(0, rect.top);
                        }
                    } else if (node.getHeight() > layoutHeight || node.getWidth() > layoutWidth) {
                        node.hitTest(rect.width(), rect.height());
                    }
                    segment = null;
                    didIndentHit = true;
                } else if (segment.isEndsLine()) {
                    // A closed space or letter segment at overflow: trailing spaces are trimmed,
                    // and if any were, the line ends here keeping its last segment.
                    if (segment.getBreakType() == 3
                            || segment.getBreakType() == 2) {
                        int trimmed = currentLine.trimTrailingSpaces();
                        if (trimmed > 0) {
                            didIndentHit = true;
                            segment = null;
                        }
                    }
                } else if (segment.getWidth() > rect.width()) { // segment wider than the whole line
                    // end the segment and move its last char to the next line
                    segment.markEndsLine();
                    // Example: a 5-char segment wider than the rect loses its last char, and next
                    // = i - 1 makes the loop resume at i on the next line; a single char is kept.
                    if (segment.getCount() != 1) {
                        next = i - 1;
                        int charWidth = segment.trimFrom(segment.getCount() - 1, false);
                        currentLine.subtractWidth(charWidth);
                    }
                    didIndentHit = true;
                    segment = null;
                } else if (segment.getBreakType() == 2) {
                    int hyphen = findHyphenIndex(segment, i, breakFlags);
                    if (hyphen != -1) {
                        // Example: a count of 8 and hyphen 5 give next = i - 3, so the loop
                        // resumes at the first trimmed char; hyphenWidth reserves room on this
                        // line.
                        next = i - (segment.getCount() - hyphen);
                        segment.markEndsLine();
                        int charWidth = segment.trimFrom(hyphen, false);
                        currentLine.subtractWidth(charWidth);
                        hyphenWidth = PaintManager.getInstance().getHyphenWidth();
                        segment = null;
                        didIndentHit = true;
                    }
                }
                if (!didIndentHit) { // Move the whole word to the next line.
                    // segment still points at the removed word, so placeLineBreak re-adds it to
                    // the next line; stepping i back only moves lastCharIndex and the recorded
                    // resume point.
                    TextSegment trimmed = currentLine.removeLastSegment();
                    if (trimmed != null)
                        i -= trimmed.getCount();
                    currentLine.trimTrailingSpaces();
                }
                // Line height is the tallest node in the line; getHeight also updates the max
                // ascent that layoutSegments needs next.
                lineHeight = currentLine.getHeight();
                lineLimitY += lineHeight;
                // This line does not fit vertically: the next page resumes at its first char and
                // height is set to lineLimitY. Past the first line, page breaks are turned off so
                // the continued part has no indent or top spacing.
                if (lineLimitY > rect.height()) {
                    updateStartAndHeight(currentLine.getFirstCharIndex(), i, origStart, lineLimitY);
                    currentLine.complete();
                    if (isParagraphStart == false) {
                        this.pageBreakEnabled = false;
                    }
                    laidOut = false;
                    return;
                }
                int lineRight = lineLimitX - hyphenWidth; // leave room for the hyphen
                currentLine.layoutSegments(lineRight);
                currentLine.align(textAlign, lineRight);
                currentLine.complete();
                // Only the first line is special for this paragraph
                isParagraphStart = false;
                // The break fell on the last char with a segment carried over; the loop will exit,
                // so the next line is started here.
                if (next == nodes.length - 1 && segment != null) {
                    currentLine = new Line();
                    currentLine.setCallback(lineCallback);
                    placeLineBreak(false, segment, next, lineLimitY, rect, viewRects);
                    lineLimitY = currentLine.getOffsetY();
                }
                lastCharIndex = i;
            } else {
                // No overflow: the loop simply moves to the next char.
                lastCharIndex = i;
                next = lastCharIndex;
            }
            i = next + 1;
            first = 0;
        }

        // The last line adds its height when it has width; an empty final line subtracts it
        // instead.
        if (currentLine != null) {
            lineHeight = currentLine.getHeight();
            if (currentLine.getWidth() > 0) {
                lineLimitY += lineHeight;
            } else {
                lineLimitY -= lineHeight;
            }
        }

        if (lineLimitY > rect.height()) {
            // Example: lineLimitY 620, lineHeight 40, paddingBottom 10 and rect height 600 give
            // height 590, leaving out the last line.
            int padding = lineLimitY - lineHeight + paddingBottom;
            if (currentLine != null) {
                updateStartAndHeight(currentLine.getFirstCharIndex(), lastCharIndex, origStart, padding);

            }
            if (isParagraphStart == false) {
                pageBreakEnabled = false;
            }
            laidOut = false;
        } else {
            // Everything fit: the next layout starts from char 0 and height includes bottom
            // padding.
            startIndex = 0;
            height = lineLimitY + paddingBottom;
            laidOut = true;
        }

        if (currentLine != null) {
            currentLine.layoutSegments(lineLimitX);
            // The last line is aligned unless it is justified with justifyEnabled. It aligns to
            // the colliding box's x when one overlaps it, else to lineLimitX.
            if (!justifyEnabled || textAlign != CSS.TextAlign.JUSTIFY) {
                int lastX = rect.left + currentLine.getOffsetX();
                int lastY = rect.top + currentLine.getOffsetY();
                Box collidingBox = findCollidingBox(lastX, lastY,
                        layoutWidth - currentLine.getOffsetX(), lineHeight, viewRects);
                int x = collidingBox != null ? collidingBox.getX() : lineLimitX;
                currentLine.align(textAlign, x);

            }
            currentLine.complete();
        }
    }

    // Starts the current line: sets its offsets, carries over the pending
    // segment and moves the line beside or below colliding boxes
    private void placeLineBreak(boolean isParagraphStart, TextSegment segment, int i, int lineLimitY,
                                Rect rect, List<Box> viewRects) {
        // The value is the char before the carried segment when there is one, else 0, never below
        // 0.
        lineStartMap.append(lineStartMap.size(),
                Math.max(0, segment != null ? i - 1 : 0));

        Node node = nodes[i]; // 当前行第一个node
        // The first line with page breaks on starts at the top padding and is indented; lineLimitY
        // is a local copy, so the result reaches the caller only through setOffsetY.
        if (isParagraphStart && pageBreakEnabled) {
            lineLimitY = paddingTop;
            currentLine.setOffsetX(rect.left + getIndentWidth());
        } else {
            currentLine.setOffsetX(rect.left);
        }
        if (segment != null) {
            currentLine.addSegment(segment);
            currentLine.addWidth(segment.getWidth());
        }
        int currentX = currentLine.getOffsetX() + rect.left;
        int currentY = rect.top + lineLimitY;
        int availableWidth = rect.left + rect.width() - currentX;

        int ph = node.getHeight();
        int maxRight = -1;
        int maxBottom = -1;
        int margin = 0;
        // Among boxes colliding with the line's start, tracks the farthest right edge (with its
        // right margin) and the lowest bottom. margin is set when the rightmost box has no right
        // padding or margin, adding a 10dp gap.
        for (int x = 0; x < viewRects.size(); x++) {
            Box bx = viewRects.get(x);
            if (bx.isCollsion(currentX, currentY, availableWidth, ph)) {
                int right = bx.getX() + bx.getWidth() + bx.getMarginRight();
                if (right > maxRight) {
                    margin = bx.getPaddingRight() == 0
                            && bx.getMarginRight() == 0 ? 1 : 0;
                    maxRight = right;
                }

                int bottom = bx.getY() + bx.getHeight() + bx.getMarginBottom();
                if (bottom > maxBottom)
                    maxBottom = bottom;
            }
        }

        // Found a rect, inset and scoot.
        if (maxRight > -1 && maxBottom > -1) {
            // Determine if the start of the span would overlap the rect
            if ((node.getWidth() + currentLine.getWidth() + currentLine.getOffsetX())
                    + maxRight < rect.left + rect.width()) {
                if (margin != 0) {
                    maxRight += DrawUtils.dpToPx(10.0F);
                }
                currentLine.setOffsetX(currentLine.getOffsetX() + maxRight);
            } else {
                lineLimitY += (maxBottom - currentY);
                // The first char with page breaks on also keeps its top padding below the box.
                if (i == 0 && pageBreakEnabled) {
                    lineLimitY += paddingTop;
                }
            }
        }
        currentLine.setOffsetY(lineLimitY);
    }

    // Records where layout continues and the height laid out so far
    private void updateStartAndHeight(int position, int i, int origStart, int lineY) {
        if (rangeStart == position) {
            startIndex = 0; // 第一个元素
        } else {
            startIndex = position;
        }
        height = lineY;
    }

    // Appends the char to the open segment, starting a new segment when needed
    private TextSegment prepareSegment(TextSegment currentSegment, int i, int charWidth, byte breakFlag) {
        if (currentSegment == null || currentSegment.isEndsLine()) {
            currentSegment = new TextSegment(chars, nodes, i);
            currentSegment.setBreakType(charClass(chars[i]));
        }
        currentSegment.addChar(charWidth);
        switch (breakFlag) {
            case 0:
            case 1:
                currentSegment.markEndsLine();
                break;
            case 2:
                break; // continue segment
            default:
                currentSegment.markEndsLine();
                break;
        }
        return currentSegment;
    }

    // ======================== 片段子类 ============================ //

    /**
     * Segments contain a list of character that are grouped together for line-
     * wrapping purposes. The characters need grouped together because you cant
     * wrap on every character, just on legal breaking characters like spaces,
     * which may occur multiple times between words.
     */
    public class TextSegment implements Cloneable {
        /**
         * The paragraph's own chars and nodes arrays, shared rather than copied.
         */
        private char[] chars;
        private int start;
        private int count;
        // Offset each char is from the start of the string
        private ArrayList<Integer> offsets = new ArrayList<Integer>();
        private int widthSum;
        /**
         * Once set, prepareSegment starts a new segment for the next char.
         */
        private boolean endsLine;
        private int breakType = -1;
        /**
         * breakOffset and trailingSpaces hold -1 until computed on first call, then return the
         * cached value.
         */
        private int breakOffset = -1;
        private int trailingSpaces = -1;
        /**
         * Set by findHyphenIndex only when a hyphenation point falls inside the segment.
         */
        private HyphenMask hyphenMask;
        private Node[] nodes;

        public TextSegment(char[] chars, Node[] nodes, int i) {
            this.chars = chars;
            this.nodes = nodes;
            this.start = i;
        }

        public void markEndsLine() {
            endsLine = true;
        }

        public void addChar(int charWidth) {
            count++;
            offsets.add(widthSum);
            widthSum += charWidth;
        }

        public void removeChar(int charWidth) {
            // offsets is not shortened: entries for the remaining chars stay valid, and addChar
            // appends after them.
            count--;
            widthSum -= charWidth;
        }

        // 最大字段高度
        public int[] measureHeights(int[] values) {
            for (int i = start; i < start + count; i++) {
                values[0] = Math.max(values[0], nodes[i].isFullPage() ? nodes[i].getLayoutHeight() : nodes[i].getHeight());
                values[1] = (int) Math.max(values[1], nodes[i].getAscent());
            }
            return values;
        }

        // 所有字符
        public char[] getChars() {
            return chars;
        }

        // 字段第一个元素
        public int getStartIndex() {
            return start;
        }

        // 空格长度
        public int getTrailingSpaces() {
            // Counts space chars backwards from the segment end.
            if (trailingSpaces == -1) {
                trailingSpaces = 0;
                for (int i = count - 1; i >= 0 && Character.isSpaceChar(chars[start + i]); i--) {
                    trailingSpaces++;
                }
            }
            return trailingSpaces;
        }

        // 移除元素
        public int trimFrom(int startChar, boolean selected) {
            int totalTrimmed = 0;
            if (startChar >= 0 && startChar < count) {
                for (int i = count - 1; i >= startChar; i--) {
                    int charWidth = nodes[start + i].getWidth();
                    removeChar(charWidth);
                    nodes[start + i].setSelected(selected);
                    totalTrimmed += charWidth;
                }
            }
            return totalTrimmed;
        }

        // Count of chars up to and including the last char of the segment's own class
        public int getBreakOffset() {
            // Example: break type 2 and the segment "word," count back past ',' (class -1) to 'd',
            // giving 4; a segment with no char of its own class gives 0.
            if (breakOffset != -1) {
                return breakOffset;
            }

            breakOffset = count;
            int i = count - 1;
            for (; i >= 0; i--) {
                char c = chars[start + i];
                int cls = charClass(c);
                if (cls == breakType) {
                    break;
                }
                breakOffset -= 1;
            }
            return breakOffset;
        }

        /**
         * 移动元素.
         *
         * @param deltaX The amount to move the node by.
         */
        public void shiftX(int deltaX) {
            for (int i = start; i < start + count; i++) {
                nodes[i].shiftX(deltaX);
            }
        }

        /**
         * 扩展末尾元素.
         *
         * @param extraSpace The number of pixels to extend the node's space.
         */
        public void extendLast(int extraSpace) {
            // The justify gap goes into the last node's width (never below 0), so highlight rects
            // built from node widths cover the gap.
            widthSum += extraSpace;
            Node last = nodes[start + count - 1];
            if (last.getWidth() + extraSpace >= 0) {
                last.setWidth(last.getWidth() + extraSpace);
            } else {
                last.setWidth(0);
            }

        }

        // 宽度和
        public int getWidth() {
            return widthSum;
        }

        /**
         * Places each node at currentX plus its offset, then shifts it by maxAscent minus its own
         * ascent so all share one baseline. It runs back to front, so only the last char with a
         * mask point after it gets a hyphen, drawn at lineLimitX. Example: trimmed to 5 chars at
         * point 5, char 4 checks isSet(5).
         */
        public void layout(int currentX, int currentY, int maxAscent, int lineLimitX) {
            Rect rect = new Rect();
            int n = start + count - 1;
            boolean didHyphen = false;
            for (int i = count - 1; i >= 0; i--, n--) {
                Node node = nodes[n];
                int x = currentX + offsets.get(i);
                rect.set(x, currentY, x + node.getWidth(), currentY + node.getHeight());
                node.onLayout(rect, null);
                // 基线对齐
                int baseOffset = (int) (maxAscent - node.getAscent());
                node.shiftY(baseOffset);
                if (hyphenMask != null && !didHyphen && hyphenMask.isSet(i + 1)) {
                    hyphenPositions.add(start + i);
                    hyphenX.add(lineLimitX);
                    hyphenY.add(node.getY() + baseOffset);
                    didHyphen = true;
                }
            }
        }

        // Marks all nodes of the segment as selected
        public void selectNodes() {
            for (int i = start; i < start + count; i++) {
                nodes[i].setSelected(true);
            }
        }

        public void setHyphenMask(HyphenMask hm) {
            hyphenMask = hm;
        }

        public boolean isEndsLine() {
            return endsLine;
        }

        public int getBreakType() {
            return breakType;
        }

        public void setBreakType(int breakType) {
            this.breakType = breakType;
        }

        public int getCount() {
            return count;
        }

        @Override
        protected Object clone() {
            try {
                TextSegment cloned = (TextSegment) super.clone();
                cloned.offsets = new ArrayList<Integer>(offsets); // copy
                return cloned;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the string content of this TextSegment. Helpful for
         * debugging.
         *
         * @return String representation of the content of this TextSegment.
         */
        @Override
        public String toString() {
            return new String(chars, start, count);
        }
    }

    // ============================================================== //

    /**
     * A Line instance contains a series of Segments and has a width equal
     * to the sum of all their widths as well as an offset, which can be
     * freely changed before laying out the segments into the Line.
     */
    public static class Line {
        /**
         * Segments in left-to-right order.
         */
        private ArrayDeque<TextSegment> segments = new ArrayDeque<Paragraph.TextSegment>();
        // Current line width of the components in the Line
        private int width;
        // X-axis offset to start the line's components
        private int offsetX;
        // Y-axis offset to start the line's components
        private int lineY;
        // Height of the line, based on the max node height of all segments
        private int height;
        /**
         * Raised by getHeight and read by layoutSegments, so getHeight must run first; onLayout
         * calls it before each layoutSegments.
         */
        private int maxAscent;
        // Set once the line is complete
        private boolean finished;
        /**
         * getHeight recomputes height while this is set or height is 0.
         */
        private boolean dirty = true;
        private onCompleteCallBack callback;

        public void addSegment(TextSegment segment) {
            // Zero-width segments, such as hidden spaces, are not kept; the caller still adds
            // their width with addWidth.
            if (segment.getWidth() != 0) {
                segments.add(segment);
                dirty = true;
            }
        }

        public void addWidth(int width) {
            this.width += width;
        }

        public void subtractWidth(int width) {
            this.width -= width;
        }

        public int getWidth() {
            return width;
        }

        @Nullable
        public TextSegment lastSegment() {
            return !segments.isEmpty() ? segments.getLast() : null;
        }

        /**
         * Also subtracts the segment's width from the line.
         */
        public TextSegment removeLastSegment() {
            TextSegment last = null;
            if (!segments.isEmpty()) {
                last = segments.removeLast();
                width -= last.getWidth();
                dirty = true;
            }
            return last;
        }

        /**
         * Marks the line done once; the callback fires only on that first call.
         */
        public void complete() {
            if (!finished) {
                finished = true;
                if (callback != null)
                    callback.onLineLayoutComplete(this);
            }
        }

        /**
         * Places segments side by side from offsetX; align shifts them afterwards.
         */
        public void layoutSegments(int lineLimitX) {
            int currentX = offsetX;
            for (TextSegment segment : segments) {
                segment.layout(currentX, lineY, maxAscent, lineLimitX);
                currentX = currentX + segment.getWidth();
            }
        }

        // Removes trailing space segments and trailing spaces; returns the width removed
        public int trimTrailingSpaces() {
            // Drops whole space segments from the end and hides them, then trims the trailing
            // spaces of the last remaining segment. Example: segments "ab" and "cd  " lose the two
            // spaces of "cd  ".
            TextSegment trailing = lastSegment();
            int totalRemoved = 0;
            while (trailing != null && trailing.getBreakType() == 3) {
                removeLastSegment();
                totalRemoved += trailing.getWidth();
                trailing.selectNodes();
                trailing = lastSegment();
            }
            if (trailing == null) {
                return totalRemoved;
            }
            int lastStartChar = trailing.getCount() - trailing.getTrailingSpaces();
            int charRemoved = trailing.trimFrom(lastStartChar, true);
            totalRemoved += charRemoved;
            width -= charRemoved;
            return totalRemoved;
        }

        public boolean isComplete() {
            return finished;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(int lineY) {
            this.lineY = lineY;
        }

        public int getOffsetY() {
            return lineY;
        }

        // 对齐
        public void align(CSS.TextAlign align, int lineLimitX) {
            int remaining = lineLimitX - width - offsetX;
            int segmentCount = segments.size();
            // No space left to distribute.
            if (remaining == 0) {
                return;
            }
            switch (align) {
                case JUSTIFY:
                    if (segmentCount <= 1) {// 只有单个无需对齐
                        return;
                    }
                    float justifyStep = remaining / (segmentCount - 1f);
                    int segmentIndex = 0;
                    for (TextSegment segment : segments) {
                        segment.shiftX((int) (segmentIndex * justifyStep));
                        if (segmentIndex != segments.size() - 1) {
                            segment.extendLast((int) Math.ceil(justifyStep));// 右侧空格区域
                        }
                        segmentIndex++;
                    }
                    break;
                case CENTER:
                    for (TextSegment segment : segments) {
                        segment.shiftX((int) (remaining / 2f));
                    }
                    break;
                case RIGHT:
                    for (TextSegment segment : segments) {
                        segment.shiftX(remaining);
                    }
            }
            // Other alignments leave the segments where they were added.
        }

        public int getHeight() {
            // Only segments with positive width count; maxAscent only grows, and height keeps its
            // old value when no segment counts.
            if (height == 0 || dirty) {
                int[] ints = new int[2]; // height asent
                int maxH = 0;
                for (TextSegment segment : segments) {
                    if (segment.getWidth() > 0) {
                        segment.measureHeights(ints);
                        maxH = Math.max(maxH, ints[0]);
                        height = maxH;
                        maxAscent = Math.max(maxAscent, ints[1]);
                    }
                }
            }
            return height;
        }

        // 该行第一个元素 compute chars index in paragraph
        public int getFirstCharIndex() {
            // 0 for an empty line.
            return !segments.isEmpty() ? segments.getFirst().getStartIndex() : 0;
        }

        // Whether every non-whitespace node is a direct subclass of CharNode
        public boolean isPlainText() {
            if (segments == null || segments.size() == 0)
                return false;
            boolean isText = true;
            for (TextSegment segment : segments) {
                // segment.nodes is the paragraph's whole node array, so every node of the
                // paragraph is checked, not only the line's.
                for (Node node : segment.nodes) {
                    if (!Character.isWhitespace(((CharNode) node).getChar())) {
                        isText &= node.getClass().getSuperclass() == CharNode.class;
                        if (!isText) break;
                    }
                }
            }
            return isText;
        }

        private interface onCompleteCallBack {
            void onLineLayoutComplete(Line line);
        }

        public void setCallback(onCompleteCallBack callback) {
            this.callback = callback;
        }
    }

    @Override
    public int getLineCount() {
        return getTextPosition();
    }

    @Override
    public int previousUiPosInChar(int currentSelectedPos) {
        int newPos = currentSelectedPos - 1;
        if (newPos < rangeEnd) {
            while (newPos >= rangeStart && nodes[newPos].isSelected()) {
                newPos--;
            }
        }
        if (rangeStart > rangeEnd - 1) {
            return -1;
        }
        return Math.max(rangeStart, Math.min(newPos, rangeEnd - 1));
    }

    @Override
    public int nextUiPosInChar(int currentSelectedPos) {
        int newPos = currentSelectedPos + 1;
        if (newPos >= rangeStart) {
            while (newPos < rangeEnd && nodes[newPos].isSelected()) {
                newPos++;
            }
        }
        if (rangeStart > rangeEnd - 1) {
            return -1;
        }
        return Math.max(rangeStart, Math.min(newPos, rangeEnd - 1));
    }

    @Override
    public char getCharacter(int charIndexInPara) {
        return nodes[charIndexInPara].getText(charIndexInPara, charIndexInPara).charAt(0);
    }

    @Override
    public HitResult getHitResult(int x, int y) {
        x -= getX();
        y -= getY();
        Node.PositionInfo positionInfo = new Node.PositionInfo();
        PositionType type = coordinate2Position(x, y, positionInfo);
        if (type == PositionType.INNER) {
            x -= positionInfo.node.getX();
            y -= positionInfo.node.getY();
            return positionInfo.node.getHitResult(x, y);
        }
        return null;
    }

    // 获取一行的区域
    @Override
    public void getLineRect(int position, int end, ArrayList<Rect> rects) {
        int firstIndex = -1;
        int lastY = -1;
        int rectStart = 0;
        int rectEnd = 0;
        for (int i = position; i <= end; i++) {
            Node node = nodes[i];
            if (!node.isSelected()) {
                if (firstIndex == -1) {
                    rectStart = node.getX();
                    firstIndex = i;
                }
                if (lastY == -1 || nodes[i].getY() == nodes[lastY].getY()) {
                    rectEnd = node.getX() + node.getWidth();
                    lastY = i;
                }
            }
            // A new y, or a hidden char at i, flushes the pending run; a hidden char leaves no run
            // open, while a visible one starts the next.
            if (lastY != i) {// 换行
                if (firstIndex != -1)
                    rects.add(new Rect(rectStart, nodes[firstIndex].getY(), rectEnd, nodes[firstIndex].getY()));
                if (node.isSelected()) {
                    firstIndex = -1;
                    lastY = -1;
                } else {
                    rectStart = node.getX();
                    rectEnd = node.getX() + node.getWidth();
                    firstIndex = i;
                    lastY = firstIndex;
                }
            }
            // The last pending run is added when the end index is reached.
            if (i == end && firstIndex != -1) {
                rects.add(new Rect(rectStart, nodes[firstIndex].getY(), rectEnd, nodes[firstIndex].getY()));
            }
        }
    }

    @Override
    public void dispatchAttachToWindow(ViewGroup parent, int viewPosition, int viewPaddingTop) {
        for (Node node : nodes) {
            node.dispatchAttachToWindow(parent, viewPosition, viewPaddingTop);
        }
    }

    @Override
    public void dispatchDetachFromWindow(ViewGroup parent) {
        for (Node node : nodes) {
            node.dispatchDetachFromWindow(parent);
        }
    }

    @Override
    public void dispatchPageViewBindInfo(ViewGroup v) {
        for (Node node : nodes) {
            node.dispatchPageViewBindInfo(v);
        }
    }

    @Override
    public void dispatchPageViewUnBindInfo(ViewGroup v) {
        for (Node node : nodes) {
            node.dispatchPageViewUnBindInfo(v);
        }
    }

    @Override
    public boolean isSelected() {
        return rangeStart == rangeEnd;
    }

    @Override
    public void setLayoutCallBack(Node.LayoutPerLineCallBack layoutCallBack) {
        super.setLayoutCallBack(layoutCallBack);
        if (layoutCallBack != null) {
            lineCallback = line -> notifyLineLayout(line);
        } else {
            lineCallback = null;
        }

    }

    /**
     * Reports the line in the parent's coordinates: the paragraph's position plus the line
     * offsets, sized to the line's content width and height.
     */
    private void notifyLineLayout(Line line) {
        if(layoutCallBack!=null){
            int offsetX = getX() + line.getOffsetX();
            int offsetY = getY() + line.getOffsetY();
            Rect rect = new Rect(offsetX,
                    offsetY,
                    offsetX + line.getWidth(),
                    offsetY + line.getHeight());
            layoutCallBack.onLayoutPerLine(this, rect);
        }
    }
}
