/*
 * Scales a float by the font level the cursor delegate reports for level, using the resolver's
 * filter.
 */
package com.brilano.book.readerengine.parser.css;

import com.brilano.book.readerengine.cursor.CSSCursor;

class StyleResolverFilter extends CSSFilter.FloatFilter {
	CSSCursor.CSSCursorDelegate cursor;
	StyleResolver resolver;
	int level;

	@Override
	public float filter(float target) {
		int fontLevel = this.cursor.getFontLevel(this.level);
		return this.resolver.filter.scaleForFontLevel(target, fontLevel);
	}
}
