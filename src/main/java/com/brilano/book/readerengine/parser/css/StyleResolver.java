/*
 * Resolves CSS property values for a text range by walking a tree of spans, each with its own
 * declared style map stored in this SparseArray under the span's hashCode. A caller first
 * positions the resolver with removeSpans, which moves current to a span containing the range.
 * getProperty then climbs parent links from there, expanding shorthands, folding relative font
 * sizes, and asking shouldInherit whether to keep climbing. Results are cached per current span
 * and passed through filter. The edge-aware getters for box sizes, border widths and radii turn
 * them into pixel ints, returning zero for edges that belong to another fragment of the span.
 */
package com.brilano.book.readerengine.parser.css;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.RangeMap;
import com.google.common.primitives.Floats;
import com.brilano.book.readerengine.parser.css.CSS.Border;
import com.brilano.book.readerengine.parser.css.CSS.BorderType;
import com.brilano.book.readerengine.parser.css.CSS.BoxSize;
import com.brilano.book.readerengine.parser.css.CSS.CSSBorderRadius;
import com.brilano.book.readerengine.parser.css.CSS.CSSBorderWidth;
import com.brilano.book.readerengine.parser.css.CSS.CSSList;
import com.brilano.book.readerengine.parser.css.CSS.CSSProperty;
import com.brilano.book.readerengine.parser.css.CSS.CSSValue;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class StyleResolver extends SparseArray<HashMap<String, String>> {
	private static final HashMap<String, HashMap<String, String>> defaults = new HashMap();
	private static final HashMap<String, HashMap<String, String>> inheritedStyles = new HashMap();
	/**
	 * Per-property cache of the current span, keyed by property hashCode; setCurrent swaps it in
	 * from nodeCaches, and it is null when the span has no cache, which disables caching.
	 */
	private SparseArray<CacheEntry> cache;
	private SparseArray<SparseArray<CacheEntry>> nodeCaches;
	/**
	 * Sentinel passed as the SparseArray default, so a cached null result can be told apart from a
	 * missing entry.
	 */
	private static final StyleResolver.CacheEntry NO_ENTRY = new StyleResolver.CacheEntry((Object) null, (StyleResolver.Span) null);
	CSSFilter filter;
	/**
	 * Maps an offset to the span covering it; shouldInherit uses it to stop a background lookup
	 * when that span has the same length.
	 */
	private RangeMap<Integer, StyleResolver.Span> rangeIndex;
	/**
	 * Spans in start order, linked through previous/next; the first one is the fallback scope when
	 * a lookup yields null.
	 */
	private ArrayDeque<StyleResolver.Span> ranges;
	private StyleResolver.Span current;
	/**
	 * When set, the box, border-width and radius getters skip all edge-alignment checks and return
	 * the value directly.
	 */
	private boolean integerMode;
	/**
	 * Non-null only while inheritBoxSize reads a padding shorthand; shouldInherit reads it, and
	 * getProperty skips caching while it is set.
	 */
	private CSSProperty paddingKey;

	// 将当前范围切换到包含 [start, start + length) 的范围；参数无效时清空当前范围
	public boolean removeSpans(int start, int length) {
		boolean found = false;
		// start < start + length rejects negative starts, zero or negative lengths and int
		// overflow; all such cases clear current and report true.
		if (start >= 0 && start < start + length) {
			StyleResolver.Span span;
			// With no current span, scan forward from the first span; each containing span
			// replaces the previous match, and the scan stops once spans begin after start.
			if (this.current == null) {
				span = this.ranges.peekFirst();

				while (span != null) {
					if (start >= span.start && start + length <= span.start + span.length) {
						this.setCurrent(span);
						found = true;
					} else if (start < span.start) {
						break;
					}

					span = span.next;
				}

				return found;
			} else {
				span = this.current;
				// Range begins before current: walk backward until a span contains it, leaving
				// current unchanged if none does.
				if (start < this.current.start) {
					do {
						span = span.previous;
						if (span == null) {
							break;
						}
					} while (start < span.start || start + length > span.start + span.length);

					if (span != null) {
						this.setCurrent(span);
						found = true;
					}
				} else if (start != this.current.start) {
					do {
						if (span.next == null) {
							break;
						}

						span = span.next;
						if (start < span.start || start + length > span.start + span.length) {
							if (span.start > start) {
								break;
							}
							continue;
						}

						this.setCurrent(span);
						found = true;
					} while (true);
				} else if (length > this.current.length) {
					do {
						span = span.previous;
						if (span == null) {
							break;
						}
					} while (start < span.start || start + length > span.start + span.length);

					if (span != null) {
						this.setCurrent(span);
						found = true;
					}
				} else if (length < this.current.length) {
					do {
						if (span.next == null) {
							break;
						}

						span = span.next;
						if (start < span.start || start + length > span.start + span.length) {
							if (span.start > start) {
								break;
							}
							continue;
						}

						this.setCurrent(span);
						found = true;
					} while (true);
				}
			}

			// If the sibling search still left current not covering the range, climb to the first
			// parent that does; with none, current stays where it was.
			if (start >= this.current.start && start + length <= this.current.start + this.current.length) {
				return found;
			} else {
				span = this.current;

				do {
					span = span.parent;
					if (span == null) {
						return found;
					}
				} while (start < span.start || start + length > span.start + span.length);

				this.setCurrent(span);
				return true;
			}
		} else {
			this.setCurrent((StyleResolver.Span) null);
			return true;
		}
	}

	/**
	 * Returns the filtered value of property for the current span, or for the first span if that
	 * is null. Each step checks the span's own map, then shorthand fallbacks; a missing value or
	 * "inherit" moves to the parent when shouldInherit allows.
	 */
	public <T> T getProperty(CSSProperty property) {
		Object result = null;
		StyleResolver.Span span = this.current;
		if (span != null) {
			StyleResolver.CacheEntry entry;
			// A cache hit skips the whole walk; a hit holding null still falls through to the
			// first-span retry below.
			if (this.cache != null && (entry = this.cache.get(property.hashCode(), NO_ENTRY)) != NO_ENTRY) {
				result = entry.value;
			} else {
				// Product of relative factors met on the way up; e.g. if a child's relative font
				// size parses to 1.5 and its parent's absolute one to 16, the result is 1.5 * 16 =
				// 24.
				float mutiplierProduct = 1.0F;

				do {
					HashMap<String, String> styles = this.get(span.hashCode());
					String value = styles.get(property.propertyName());
					boolean found = true;
					if (value == null) {
						if (property instanceof CSS.BoxSize) {
							value = this.inheritBoxSize(property, styles);
						} else if (property instanceof CSSList) {
							value = this.inheritListStyle(property, styles);
						} else if (property instanceof CSS.BorderType) {
							value = this.inheritBorder((CSS.BorderType) property, styles);
						} else if (property == CSS.Background.BACKGROUND_COLOR) {
							HashMap<String, String> rstyles = this.get(span.hashCode());
							value = rstyles.get(CSS.Background.BACKGROUND.propertyName());
						}

						if (value == null) {
							found = false;
						}
					} else if ("inherit".equals(value)) {
						found = false;
					}

					if (found) {
						// Relative font sizes keep climbing with their factor folded in; the first
						// absolute size ends the walk. An em value is folded into the product and
						// its string cleared before the final parse.
						if (CSS.Text.FONT_SIZE == property) {
							if (CSS.isRelativeSize(value)) {
								mutiplierProduct *= CSS.Text.FONT_SIZE.parseFloat(value);
							} else {
								if (CSS.isEmUnit(value)) {
									mutiplierProduct *= CSS.Text.FONT_SIZE.parseFloat(value);
									value = "";
								}

								result = mutiplierProduct * CSS.Text.FONT_SIZE.parseFloat(value);
								break;
							}
						} else {
							// Line height is kept as a multiple of font size: em and plain numbers
							// are scaled by the product, relative sizes are taken as parsed, and
							// other units are divided by the resolved font size.
							if (CSS.Text.LINE_HEIGHT == property) {
								float lineHeight = CSS.Text.LINE_HEIGHT.parseFloat(value);
								if (CSS.isEmUnit(value)) {
									result = mutiplierProduct * CSS.Text.LINE_HEIGHT.parseFloat(value);
								} else if (CSS.isPlainNumber(value)) {
									result = mutiplierProduct * Floats.tryParse(value);
								} else if (CSS.isRelativeSize(value)) {
									result = CSS.Text.LINE_HEIGHT.parseFloat(value);
								} else {
									result = mutiplierProduct * lineHeight / (Float) this.getProperty(CSS.Text.FONT_SIZE);
								}
								break;
							}

							if (CSS.Text.TEXT_INDENT != property) {
								// Longhand box sizes, border widths and radii go through
								// parseValue, giving a Float factor or an Integer; other CSSValues
								// except LIST_STYLE are parsed only if they match, else null, and
								// the rest stay raw strings.
								if (property instanceof CSS.BoxSize && property != CSS.BoxSize.PADDING && property != CSS.BoxSize.MARGIN) {
									result = this.parseValue((CSSValue) property, value);
								} else if (!(property instanceof CSSBorderWidth) && !(property instanceof CSS.CSSBorderRadius)) {
									if (property instanceof CSSValue && property != CSSList.LIST_STYLE) {
										CSSValue cssValue = (CSSValue) property;
										result = cssValue.match(value) ? cssValue.parse(value) : null;
									} else {
										result = value;
									}
								} else {
									result = this.parseValue((CSSValue) property, value);
								}
								break;
							}

							// Text indent: em and plain numbers are used as parsed, relative sizes
							// scale the product and keep climbing, and absolute lengths are
							// divided by the resolved font size to become em.
							float indent = CSS.Text.TEXT_INDENT.parseFloat(value);
							if (!CSS.isEmUnit(value) && !CSS.isPlainNumber(value)) {
								if (CSS.isRelativeSize(value)) {
									mutiplierProduct *= indent;
								} else {
									result = indent / (Float) this.getProperty(CSS.Text.FONT_SIZE);
									break;
								}
							} else {
								result = indent;
								break;
							}
						}
					}

					// Also reached when nothing was found here, so missing and inherit values
					// continue to the parent when shouldInherit allows.
					if (!this.shouldInherit(property, span)) {
						break;
					}
					span = span.parent;
				} while (span != null);
			}

			// Stores the result with the span where the walk stopped; skipped while paddingKey is
			// set.
			if (this.cache != null && this.paddingKey == null) {
				synchronized (this) {
					this.cache.put(property.hashCode(), new CacheEntry(result, span));
				}
			}
		}

		// A null result is retried once from the first span, then current and its cache are
		// restored.
		if (result == null && this.current != this.ranges.peekFirst()) {
			StyleResolver.Span orig = this.current;
			this.setCurrent(this.ranges.peekFirst());
			result = this.getProperty(property);
			this.setCurrent(orig);
		}

		return (T) this.filter.apply(property, result);
	}

	/**
	 * Splits the list-style shorthand into the requested list longhand; list-style itself yields
	 * null.
	 */
	private String inheritListStyle(CSSProperty property, HashMap<String, String> styles) {
		String value = null;
		if (property != CSSList.LIST_STYLE) {
			value = styles.get(CSSList.LIST_STYLE.propertyName());
			if (value != null) {
				value = CSS.pickListValue((CSSList) property, value);
			}
		}

		return value;
	}

	/**
	 * Padding and margin sides come from their shorthand via pickBoxValue; any other box size
	 * yields null. paddingKey marks which padding side is being read during the shorthand read.
	 */
	private String inheritBoxSize(CSSProperty property, HashMap<String, String> styles) {
		String value = null;
		if (property != BoxSize.PADDING_LEFT && property != BoxSize.PADDING_RIGHT && property != BoxSize.PADDING_TOP && property != BoxSize.PADDING_BOTTOM) {
			if (property == BoxSize.MARGIN_LEFT || property == BoxSize.MARGIN_RIGHT || property == BoxSize.MARGIN_TOP || property == BoxSize.MARGIN_BOTTOM) {
				value = styles.get(BoxSize.MARGIN.propertyName());
				if (value != null) {
					value = CSS.pickBoxValue((BoxSize) property, value);
				}
			}
		} else {
			this.paddingKey = property;
			value = styles.get(BoxSize.PADDING.propertyName());
			this.paddingKey = null;
			if (value != null) {
				value = CSS.pickBoxValue((BoxSize) property, value);
			}
		}

		return value;
	}

	/**
	 * A null default returns the raw result, possibly null; otherwise the default replaces a null
	 * result.
	 */
	public <T> T getPropertyOrDefault(CSSProperty property, T defaultValue) {
		Optional<T> optional = Optional.fromNullable(this.getProperty(property));
		return defaultValue == null ? (optional.orNull()) : (optional.or(defaultValue));
	}

	/**
	 * Relative sizes stay Float factors; em values are multiplied by the resolved font size and
	 * truncated, e.g. 1.5em at 16 gives 24; other values are parsed as int.
	 */
	private Object parseValue(CSSValue property, String value) {
		if (CSS.isRelativeSize(value)) {
			return property.parseFloat(value);
		} else if (CSS.isEmUnit(value)) {
			float fontsize = (Float) this.getProperty(CSS.Text.FONT_SIZE);
			return (int) (property.parseFloat(value) * fontsize);
		} else {
			return property.parseInt(value);
		}
	}

	/**
	 * Tries the property's inherit() shorthands in order, then the border shorthand except for
	 * radii; the first declared one is narrowed by pickBorderValue.
	 */
	private String inheritBorder(CSS.BorderType property, HashMap<String, String> styles) {
		String value = null;

		Border[] inherits = property.inherit();

		for (Border bp : inherits) {
			value = styles.get(bp.propertyName());
			if (value != null) {
				return CSS.pickBorderValue(property, value);
			}
		}

		if (property instanceof CSS.CSSBorderRadius) {
			return null;
		}

		value = styles.get(Border.BORDER.propertyName());
		if (value != null) {
			return CSS.pickBorderValue(property, value);
		}

		return null;
	}

	// 判断属性是否继续沿父范围查找：上/下边相关属性要求与父范围起点/终点对齐
	private boolean shouldInherit(CSSProperty property, StyleResolver.Span span) {
		// The root never climbs.
		if (span.parent == null) {
			return false;
		} else {
			StyleResolver.Span parentRange;
			// Background stops climbing when the span rangeIndex finds at this start has the same
			// length.
			if (property instanceof CSS.Background) {
				parentRange = this.rangeIndex.get(span.start);
				if (parentRange != null && parentRange.length == span.length) {
					return false;
				}
			}

			// Left and right padding always climb. Page-break-before, float, top padding and top
			// margin climb only when span starts with its parent, and bottom-edge ones only when
			// it ends with it; other layout and box sizes climb only when span equals its parent.
			// Border properties follow the same top/bottom rule and otherwise climb. Anything
			// outside Layout, BoxSize and BorderType always climbs. E.g. span 10..20 under 10..50:
			// MARGIN_TOP climbs, MARGIN_BOTTOM does not.
			return (!(property instanceof Border) && !(property instanceof CSS.BorderType) ? (this.paddingKey == BoxSize.PADDING_LEFT && property == BoxSize.PADDING || this.paddingKey == BoxSize.PADDING_RIGHT && property == BoxSize.PADDING || property == BoxSize.PADDING_LEFT || property == BoxSize.PADDING_RIGHT || (property == CSS.Layout.PAGE_BREAK_BEFORE || property == CSS.Layout.FLOAT || property == BoxSize.PADDING_TOP || property == BoxSize.MARGIN_TOP ? span.start == span.parent.start : (property == CSS.Layout.PAGE_BREAK_AFTER || property == BoxSize.PADDING_BOTTOM || property == BoxSize.MARGIN_BOTTOM ? span.start + span.length == span.parent.start + span.parent.length : span.start == span.parent.start && span.length == span.parent.length))) : (property == Border.BORDER_TOP || property == CSS.CSSBorderColor.BORDER_TOP_COLOR || property == CSS.CSSBorderRadius.BORDER_TOP_LEFT_RADIUS || property == CSS.CSSBorderRadius.BORDER_TOP_RIGHT_RADIUS || property == CSS.CSSBorderStyle.BORDER_TOP_STYLE || property == CSSBorderWidth.BORDER_TOP_WIDTH ? span.start == span.parent.start : (property == Border.BORDER_BOTTOM || property == CSS.CSSBorderColor.BORDER_BOTTOM_COLOR || property == CSS.CSSBorderRadius.BORDER_BOTTOM_LEFT_RADIUS || property == CSS.CSSBorderRadius.BORDER_BOTTOM_RIGHT_RADIUS || property == CSS.CSSBorderStyle.BORDER_BOTTOM_STYLE || property == CSSBorderWidth.BORDER_BOTTOM_WIDTH ? span.start + span.length == span.parent.start + span.parent.length : true)))
					|| !(property instanceof CSS.Layout) && !(property instanceof BoxSize) && !(property instanceof CSS.BorderType);
		}
	}

	/**
	 * Keeps cache in step with current; a null span, or one without a node cache, disables
	 * caching.
	 */
	private void setCurrent(StyleResolver.Span current) {
		this.current = current;
		if (this.current == null) {
			this.cache = null;
		} else {
			this.cache = (SparseArray) this.nodeCaches.get(this.current.hashCode());
		}

	}

	/**
	 * Layout values apply only at the offset where current starts; elsewhere the result is null.
	 */
	public <T> T getLayoutAt(CSS.Layout percent, int start) {
		return this.current != null && this.current.start == start ? this.getProperty(percent) : null;
	}

	/**
	 * Null when current starts at or before start and ends past start + length; color is not used.
	 */
	public <T> T getBackgroundAt(CSS.Background background, int start, int length, boolean color) {
		if (this.current == null) {
			return null;
		} else {
			Object value = this.getProperty(background);
			if (value == null) {
				return null;
			} else {
				return this.current.start <= start && this.current.start + this.current.length > start + length ? null : (T) value;
			}
		}
	}

	/**
	 * Converts a box size to pixels: Integer values as they are, Float factors times fontSize and
	 * truncated, e.g. 0.5 * 16 = 8. Outside integerMode, top sizes count only if current starts at
	 * length, and bottom sizes only if current ends at length + width; height is not used.
	 */
	public int getBoxSizeAt(CSS.BoxSize size, int fontSize, int length, int width, boolean height) {
		if (this.current == null) {
			return 0;
		}
		Object value = this.getProperty(size);
		if (value == null) {
			return 0;
		}
		if (this.integerMode) {
			if (value instanceof Integer) {
				return (Integer) value;
			} else {
				return (int) (((Float) value) * fontSize);
			}
		}
		if (size == BoxSize.PADDING_TOP || size == BoxSize.MARGIN_TOP) {
			if (this.current.start != length) {
				return 0;
			}
		}
		if (size == BoxSize.PADDING_BOTTOM || size == BoxSize.MARGIN_BOTTOM) {
			if (this.current.start + this.current.length != length + width) {
				return 0;
			}
		}
		if (value instanceof Integer) {
			return (Integer) value;
		} else {
			return (int) (((Float) value) * fontSize);
		}
	}

	/**
	 * Zero for null and for any non-Integer value, including Float factors.
	 */
	public <T extends CSSProperty> int getInt(T property) {
		Object v = this.getProperty(property);
		if ((v != null) && (v instanceof Integer))
			return (Integer) v;
		return 0;
	}

	/**
	 * Cached result plus the span where its lookup stopped.
	 */
	static class CacheEntry {
		final Object value;
		final StyleResolver.Span owner;

		CacheEntry(Object value, StyleResolver.Span owner) {
			this.value = value;
			this.owner = owner;
		}
	}

	/**
	 * Node of the span tree, with sibling links in start order and a parent link for inheritance;
	 * compareTo orders by start only.
	 */
	static class Span implements Comparable{
		private HashMap<String, String> styles;
		private int start;
		private int length;
		private StyleResolver.Span parent;
		private StyleResolver.Span previous;
		private StyleResolver.Span next;

		public String toString() {
			return this.start + "-" + this.length;
		}



		@Override
		public int compareTo(@NonNull Object o) {
			return compareStart((StyleResolver.Span)o);
		}
		public int compareStart(@NonNull StyleResolver.Span other){
			return this.start - other.start;
		}
	}

	/**
	 * For the top and bottom border widths and every radius, holds the keys hasEarlierRange looks
	 * for, in order: the longhand name, its inherit() shorthands, then border.
	 */
	private static final HashMap<BorderType,List<String>> borderKeys=new HashMap<BorderType, List<String>>();

	static{
		initBorderKeys();
	}

	private static void initBorderKeys(){
		HashMap<BorderType,List<String>> borderKeys=StyleResolver.borderKeys;
		borderKeys.clear();

		for(CSSBorderWidth key:new CSSBorderWidth[]{CSSBorderWidth.BORDER_TOP_WIDTH,CSSBorderWidth.BORDER_BOTTOM_WIDTH}){
			borderKeys.put(key,borderKeysFor(key));
		}
		for(CSSBorderRadius key:CSSBorderRadius.values()){
			borderKeys.put(key,borderKeysFor(key));
		}
	}

	private static<T extends BorderType & CSSProperty> List<String> borderKeysFor(T key){
		ImmutableList.Builder<String> builder= ImmutableList.builder();
		builder.add(key.propertyName());
		for(Border border: key.inherit()){
			builder.add(border.propertyName());
		}
		builder.add(Border.BORDER.propertyName());
		return builder.build();
	}

	// 沿父级查找首个声明了该边框属性的范围：比较结果<0返回true，=0返回false，>0继续向上查找
	private<T extends BorderType & CSSProperty> boolean hasEarlierRange(T key,final Comparable<Span> comparable){
		Span r=current;
		if(r==null)return false;
		// Within one span, the first declared key decides; a span declaring none is skipped.
		List<String> keys=borderKeys.get(key);
		do{
			for(String k:keys){
				if(get(r.hashCode()).containsKey(k)){
					if(comparable.compareTo(r)==0)return false;
					if(comparable.compareTo(r)<0){
						return true;
					}
					break;
				}
			}
			r=r.parent;
		}while (r!=null);
		return false;
	}

	/**
	 * Uses the same conversion as getBoxSizeAt. Outside integerMode, a top width is zeroed when
	 * the nearest span declaring it starts before start, and a bottom width when that span ends
	 * after start + length. E.g. declared on 0..100 and asked for 40..60, the bottom comparator
	 * gives 60 - 100 = -40, so the result is 0.
	 */
	public<T extends BorderType & CSSProperty> int getBorderWidth(T key,int fontSize,final int start,int length){
		Object value = this.getProperty(key);
		if (value == null){
			return 0;
		}
		if (this.integerMode) {
			if (value instanceof Integer) {
				return (Integer) value;
			} else {
				return (int) (((Float) value) * fontSize);
			}
		}
		if (key == CSSBorderWidth.BORDER_TOP_WIDTH){
			// A negative span.start - start means the declaring span began before this range, so
			// its top border belongs to an earlier fragment.
			if(hasEarlierRange(key, new Comparable<Span>() {
				@Override
				public int compareTo(@NonNull Span span) {
					return span.start-start;
				}
			})) return 0;
		}
		if (key == CSSBorderWidth.BORDER_BOTTOM_WIDTH){
			if(hasEarlierRange(key,new Comparable<Span>() {
				@Override
				public int compareTo(@NonNull Span span) {
					return (start+length)-(span.start+span.length);
				}
			})) return 0;
		}

		if (value instanceof Integer) {
			return (Integer) value;
		} else {
			return (int) (((Float) value) * fontSize);
		}
	}

	/**
	 * Mirrors getBorderWidth, with isTop choosing the start or end comparator.
	 */
	public int getBorderRadius(CSSBorderRadius key,int fontSize,final int start,final int length){
		Object value = this.getProperty(key);
		if (value == null){
			return 0;
		}
		if (this.integerMode) {
			if (value instanceof Integer) {
				return (Integer) value;
			} else {
				return (int) (((Float) value) * fontSize);
			}
		}

		if (key.isTop()){
			if(hasEarlierRange(key, new Comparable<Span>() {
				@Override
				public int compareTo(@NonNull Span span) {
					return span.start-start;
				}
			})) return 0;
		}else{
			if(hasEarlierRange(key, new Comparable<Span>() {
				@Override
				public int compareTo(@NonNull Span span) {
					return (start+length)-(span.start+span.length);
				}
			})) return 0;
		}
		if (value instanceof Integer) {
			return (Integer) value;
		} else {
			return (int) (((Float) value) * fontSize);
		}
	}
}
