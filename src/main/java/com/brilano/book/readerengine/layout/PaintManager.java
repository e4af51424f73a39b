/*
 * Keeps one shared set of Android paints for body text, titles, hints, lines and highlights,
 * created on the first getInstance call. Text size and typeface changes apply to the body and
 * title paints together. They also drop the cached hyphen width, so getHyphenWidth measures again
 * with the new settings.
 */
package com.brilano.book.readerengine.layout;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.brilano.book.ui.util.DrawUtils;

public class PaintManager {
    private static PaintManager instance;
    private TextPaint bodyPaint;

    private TextPaint titlePaint;
    private Paint linePaint;
    private Paint hintPaint;
    private Paint highlightPaint;

    private Typeface typeface;

    /**
     * Holds the measured hyphen width in pixels; 0 means it must be measured again.
     */
    private int cachedSpaceWidth;

    /**
     * The five paints are built under the class lock before the instance is returned.
     */
    public static synchronized PaintManager getInstance() {
        if (instance == null) {
            instance = new PaintManager();
            instance.initBodyPaint();
            instance.initTitlePaint();
            instance.initHintPaint();
            instance.initLinePaint();
            instance.initHighlightPaint();
        }
        return instance;
    }

    /**
     * Titles use 1.3 times the body size, truncated: 20 gives 26, and 15 gives 19 because 19.5 is
     * cut down.
     */
    public void setTextSize(int textSize) {
        synchronized (this) {
            bodyPaint.setTextSize(textSize);
            cachedSpaceWidth = 0;
            titlePaint.setTextSize((int) (textSize * 1.3));
        }
    }

    /**
     * The hint and line paints share lineMask; the highlight paint keeps its fixed color.
     */
    public void setColors(int textColor, int lineMask) {
        titlePaint.setColor(textColor);
        bodyPaint.setColor(textColor);
        linePaint.setColor(lineMask);
        hintPaint.setColor(lineMask);
    }

    /**
     * The hint and line paints keep their default typeface.
     */
    public synchronized void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        bodyPaint.setTypeface(this.typeface);
        titlePaint.setTypeface(this.typeface);
        cachedSpaceWidth = 0;
    }

    public synchronized TextPaint getBodyPaint() {
        return bodyPaint;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getHintPaint() {
        return hintPaint;
    }

    public TextPaint getTitlePaint() {
        return titlePaint;
    }

    public Paint getHighlightPaint() {
        return highlightPaint;
    }

    /**
     * 初始化画笔
     */
    private void initBodyPaint() {
        bodyPaint = new TextPaint();

        bodyPaint.setAntiAlias(true);
    }

    private void initTitlePaint() {
        titlePaint = new TextPaint();

        titlePaint.setAntiAlias(true);

        titlePaint.setFakeBoldText(true);
    }

    private void initHintPaint() {
        hintPaint = new TextPaint();
        hintPaint.setAntiAlias(true);
        // The hint and line sizes are fixed in sp at creation and do not follow setTextSize.
        int textSize = DrawUtils.spToPx(10.0F);
        hintPaint.setTextSize(textSize);
    }

    private void initLinePaint() {
        linePaint = new TextPaint();
        linePaint.setAntiAlias(true);
        int textSize = DrawUtils.spToPx(14.0F);
        linePaint.setTextSize(textSize);
    }

    public void initHighlightPaint() {
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#3f1B88EE"));
    }

    /**
     * 获取连字符宽度
     *
     * @return width
     */
    public int getHyphenWidth() {
        // Measures U+2010 and keeps the result until setTextSize or setTypeface resets it.
        // A width that truncates to 0 is measured again on every call.
        if (cachedSpaceWidth == 0) {
            cachedSpaceWidth = (int) bodyPaint.measureText("\u2010");
        }
        return cachedSpaceWidth;
    }

}
