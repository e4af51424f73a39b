/*
 * Represents one character as a layout and drawing unit. onMeasure resolves the node's style,
 * reads the paint's font metrics, takes the width from the glyph, and takes the height from the
 * font height times a line-spacing factor of at least 1.3. The line layout then hands the node a
 * rectangle in onLayout, and that rectangle replaces both the position and the measured size.
 * drawContent and drawBackground paint from that position using the cached metrics. copyFrom lets
 * a node reuse another character node's measured metrics and styling while measuring its width
 * again with a different paint.
 */
package com.brilano.book.readerengine.domain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.ViewGroup;

import com.brilano.book.text.TextMeasureUtils;
import com.brilano.book.readerengine.parser.css.CSS;
import com.brilano.book.readerengine.setting.ReaderStyle;

import java.util.Arrays;
import java.util.List;

/**
 * 字符单元
 *
 */
public class CharNode extends Node {

    public char character;
    protected TextPaint paint;
    protected int baseOffset;
    protected Paint.FontMetrics fontMetrics;

    private float lineSpacingScale = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private int fontHeight;
    protected CSS.FontFamily fontFamily;
    private CSS.TextDecoration[] textDecorations;

    public CharNode(char character, TextPaint paint) {
        super();
        this.character = character;
        this.paint = paint;
    }

    @Override
    public Node reset() {
        character = 0;
        fontMetrics = null;
        lineSpacingScale = 1.0f;
        lineSpacingExtra = 0.0f;
        fontHeight = 0;
        fontFamily = null;
        textDecorations = null;
        baseOffset = 0;
        return super.reset();
    }

    public char getChar() {
        return character;
    }

    @Override
    public void onMeasure(ReaderStyle style) {
        // Style is applied before measuring, so the width the style resolver sees is the width
        // from before this pass (0 after reset).
        applyCurrentStyle();

        lineSpacingScale = style.getLineSpacing();
        // A setting below 1.3 is raised to 1.3. For example, a setting of 1.0 with ascent -30 and
        // descent 8 gives fontHeight 38 and height (int)(38 * 1.3) = 49.
        lineSpacingScale = Math.max(lineSpacingScale, 1.3f);
        lineSpacingExtra = 0.0f;

        fontMetrics = paint.getFontMetrics();
        // Ascent is negative in Android font metrics, so descent minus ascent is the positive
        // height of the glyph box.
        fontHeight = (int) (fontMetrics.descent - fontMetrics.ascent);

        measureWidth(paint);

        height = computeLineHeight();
    }

    /**
     * 每一个行内的节点都需要重新的布局，重新确定自己的坐标
     */
    @Override
    public void onLayout(Rect marigin, List<Box> nodes) {
        setX(marigin.left);
        setY(marigin.top);

        // The rectangle's size overwrites the measured width and height, so after layout the
        // height is the slot given by the line, not computeLineHeight().
        height = marigin.height();
        width = marigin.width();
    }

    @Override
    public void drawContent(Canvas canvas) {
        // A zero width means nothing was measured or laid out, and it skips drawing, including the
        // strike-through.
        if (width == 0) {
            return;
        }
        // y is the top of the slot. Adding baseOffset and the positive ascent moves it to the
        // baseline that drawText expects, and getScriptOffset shifts subscripts and superscripts.
        canvas.drawText(new char[]{character}, 0, 1, x, y + baseOffset + getAscent() + getScriptOffset(), paint);
        if (textDecorations != null) {
            // binarySearch gives a defined result only when textDecorations is sorted in the
            // enum's natural order.
            int found = Arrays.binarySearch(textDecorations, CSS.TextDecoration.LINE_THROUGH);
            if (found >= 0) {
                drawStrikeThrough(canvas, paint);
            }
        }
    }

    @Override
    public int getContentHeight() {
        return fontHeight;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        // Opaque white is the default colour and means no background, so nothing is drawn for it.
        // The fill covers only the glyph box (fontHeight), not the extra line spacing.
        if (backgroundColor != 0xffffffff) {
            Paint tempPaint = new Paint();
            tempPaint.setColor(backgroundColor);
            //绘制此节点宽度的背景
            canvas.drawRect(x, y + baseOffset, x + width, y + fontHeight + baseOffset, tempPaint);
        }
    }

    public void drawStrikeThrough(Canvas canvas, TextPaint paint) {
        // This lands midway down the glyph box. With ascent -30 and descent 8 it is (8 + 30) / 2 =
        // 19 pixels below the top, before baseOffset is added. The metrics come from the passed
        // paint, not the cached fontMetrics.
        int strike = (int) (paint.getFontMetrics().descent + getAscent()) / 2;
        strike += baseOffset;

        // The copy keeps the stroke-width change from altering the paint the character is drawn
        // with.
        TextPaint tempPaint = new TextPaint(paint);
        tempPaint.setStrokeWidth(3);

        canvas.drawLine(x, y + strike, x + width, y + strike, tempPaint);
    }

    private int computeLineHeight() {
        return (int) (fontHeight * lineSpacingScale + lineSpacingExtra);
    }

    @Override
    public float getAscent() {
        return -fontMetrics.ascent;
    }

    private float getScriptOffset() {
        // Null, or any value other than SUB and SUPER, adds no shift. SUPER adds the negative
        // ascent, which raises the glyph by about one ascent.
        if (verticalAlign == null) {
            return 0;
        }
        switch (verticalAlign) {
            case SUB:
                return 10;
            case SUPER:
                return fontMetrics.ascent + 10;
            default:
                return 0;
        }
    }

    /**
     * @return the baseline offset
     */
    @Override
    public int getBaseOffset() {
        return baseOffset;
    }

    @Override
    public void copyFrom(Node sourceNode, TextPaint paint) {
        super.copyFrom(sourceNode, paint);
        // Only a character source carries spacing and metrics; for any other node type only the
        // fields copied by super are taken.
        if (sourceNode instanceof CharNode) {
            CharNode sourceCharNode = (CharNode) sourceNode;
            this.lineSpacingScale = sourceCharNode.lineSpacingScale;
            this.fontFamily = sourceCharNode.fontFamily;
            // The width is measured again with the given paint, while font height, line height and
            // metrics are taken from the source, so they agree only when the given paint matches
            // the source's font.
            measureWidth(paint);
            this.fontHeight = sourceNode.getContentHeight();
            this.height = sourceNode.getHeight();
            this.fontMetrics = sourceCharNode.fontMetrics;
            this.textDecorations = sourceCharNode.textDecorations;
            this.verticalAlign = sourceCharNode.verticalAlign;
        }
    }

    @Override
    public String getText(int version, int start) {
        return String.valueOf(character);
    }

    //=============================================================================
    // Word position support
    //=============================================================================
    private void measureWidth(TextPaint paint) {
        width = TextMeasureUtils.measureWidth(paint, character);
    }

    @Override
    protected boolean canWrap() {
        // Style lookups that receive canWrap() treat this node as non-wrapping.
        return false;
    }

    @Override
    protected void applyStyle(int offset, int version) {
        super.applyStyle(offset, version);
        // This is set even when no style resolver is attached, because super reads styles only
        // when one is.
        fontFamily = CSS.FontFamily.CUSTOM_OR_SYSTEM;
    }

    @Override
    public String toString() {
        return new String(new char[]{character});
    }

    @Override
    public HitResult getHitResult(int hitX, int y) {
        // A single character reports no hit result and no coordinate mapping, and the four
        // dispatch hooks below do nothing.
        return null;
    }

    @Override
    public boolean position2Coordinate(int position, Rect bounds) {
        return false;
    }

    @Override
    public void dispatchAttachToWindow(ViewGroup pageView, int offset, int top) {

    }

    @Override
    public void dispatchDetachFromWindow(ViewGroup pageView) {

    }

    @Override
    public void dispatchPageViewBindInfo(ViewGroup pageView) {

    }

    @Override
    public void dispatchPageViewUnBindInfo(ViewGroup pageView) {

    }

}
