/*
 * A paragraph variant that lays out with the paint manager's title paint, adds a 32 dp bottom
 * margin converted to pixels, and reports zero lines instead of Node's default of one.
 */
package com.brilano.book.readerengine.domain;

import android.text.TextPaint;

import com.brilano.book.readerengine.layout.PaintManager;
import com.brilano.book.ui.util.DrawUtils;

import org.vimgadgets.linebreak.LineBreaker;

/**
 * 缩进段落
 *
 */
public class IndentParagraph extends Paragraph {

	public IndentParagraph(LineBreaker lineBreaker) {
		super(lineBreaker);
		this.marginBottom = DrawUtils.dpToPx(32f);
	}

	@Override
	protected TextPaint getTextPaint() {
		return PaintManager.getInstance().getTitlePaint();
	}

	@Override
	public int getLineCount() {
		return 0;
	}
}
