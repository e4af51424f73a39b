/*
 * Maps CSS property names and keyword values onto enums, and turns declared value strings into
 * ARGB colors, pixel lengths, enum constants or flags. Most property enums implement CSSProperty
 * for their name, CSSConst for their lookup key, and CSSValue. In CSSValue, match tests a single
 * token and parse turns it into a typed result; an operation a property does not support throws
 * UnsupportedOperationException or returns an empty or null result. Keyword enums are resolved
 * through findByValue, which lazily builds one value-to-constant map per enum class and keeps it
 * in a static cache. The pickBoxValue, pickRadiusValue, pickBorderValue and pickListValue helpers
 * pull the token for one side, corner or part out of a multi-token shorthand before it is parsed.
 * Lengths go through toPixels, which shares one static result cache keyed by the raw string.
 */
package com.brilano.book.readerengine.parser.css;

import android.graphics.Color;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.primitives.Chars;
import com.google.common.primitives.Floats;
import com.brilano.book.ui.util.DrawUtils;
import com.brilano.book.utils.RegexUtils;

import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;

public class CSS {

    /**
     * Returned by parseArray of properties that have no list form, so callers get a non-null array
     * with zero elements.
     */
    private static final String[] EMPTY_STRINGS = new String[0];
    /**
     * Substituted by the Text constructor when a constant passes null for its value classes, so
     * parseProperty's loop runs zero times and returns null.
     */
    private static final Class[] EMPTY_CLASSES = new Class[0];

    /**
     * Splits on single spaces, trims each piece and drops empty pieces, so "1px  2px" yields two
     * tokens rather than three.
     */
    private static final Splitter SPACE_SPLITTER = Splitter.on(" ").trimResults().omitEmptyStrings();

    /**
     * toPixels multiplies pt values by this scale before handing them to DrawUtils.spToPx.
     */
    private static final float PIXELS_PER_INCH = CSSFilter.unitScale;

    /**
     * Three quarters of PIXELS_PER_INCH; toPixels multiplies px and unitless values by it.
     */
    private static final float PIXELS_PER_POINT = PIXELS_PER_INCH * 0.75f;

    /**
     * Holds one map per enum class, from each constant's value() string to the constant.
     * findByValue fills it the first time it looks up that class, and the entries are never
     * removed.
     */
    private static final HashMap<Class<? extends CSSConst>, HashMap<String, CSSConst>> enumLookupCache = new HashMap<Class<? extends CSSConst>, HashMap<String, CSSConst>>();

    /**
     * Caches each enum class's values() array; only getEnumValues reads or writes it.
     */
    private static final HashMap<Class, CSSConst[]> enumValuesCache = new HashMap<Class, CSSConst[]>();

    /**
     * Calls the enum's static values() by reflection, which is why invoke gets a null receiver. If
     * reflection throws, it returns null and caches nothing. findByValue then stores an empty map
     * for that class, so every later lookup for it returns null.
     */
    private static <T extends Enum<T> & CSSConst> T[] getEnumValues(
            Class<T> clazz) {
        T[] enumValues = (T[]) enumValuesCache.get(clazz);
        if (enumValues == null) {
            try {
                enumValues = (T[]) clazz.getMethod("values").invoke(null);
            } catch (Exception e) {
                return enumValues;
            }
            try {
                enumValuesCache.put(clazz, enumValues);
            } catch (Exception ignored) {
            }
        }
        return enumValues;
    }

    /**
     * Returns the constant of clazz whose value() equals value exactly, with case counting, or
     * null when none does. When two constants share a value, the one declared later overwrites the
     * earlier one in the map. So "border-top-left-radius" resolves to BORDER_LEFT_TOP_RADIUS, and
     * "qrbleed" resolves to BLEED_LEFT.
     */
    public static <T extends Enum<T> & CSSConst> T findByValue(Class<T> clazz,
                                                               String value) {
        HashMap<String, CSSConst> lookup = enumLookupCache.get(clazz);
        if (lookup == null) {
            lookup = new HashMap<String, CSSConst>();
            CSSConst[] enumValues = getEnumValues(clazz);
            if (enumValues != null) {
                for (CSSConst enumValue : enumValues) {
                    lookup.put(enumValue.value(), enumValue);
                }
            }
            enumLookupCache.put(clazz, lookup);
        }
        return (T) (lookup.get(value));
    }

    static final char[] LOWER_ROMAN_SYMBOLS = {'i', 'v', 'x', 'l', 'c', 'd', 'm'};

    static final char[] UPPER_ROMAN_SYMBOLS = {'I', 'V', 'X', 'L', 'C', 'D', 'M'};

    /**
     * Gives the position of each numeral letter; the static block uses that position to pick the
     * same letter from the upper and lower symbol arrays.
     */
    static final char[] UPPER_ROMAN_LOOKUP = {'I', 'V', 'X', 'L', 'C', 'D',
            'M',};

    /**
     * Numeral spellings from the largest value down. They must stay index-aligned with the int
     * array in toRoman: 1000, 900, 500 and so on down to 1.
     */
    static final String[] ROMAN_NUMERAL_VALUES = {"M", "CM", "D", "CD", "C",
            "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * Filled once by the static block with the upper-case spelling of each ROMAN_NUMERAL_VALUES
     * entry, read by toRoman.
     */
    static final String[] UPPER_ROMAN_TABLE = new String[ROMAN_NUMERAL_VALUES.length];

    /**
     * Lower-case counterpart of UPPER_ROMAN_TABLE, chosen by toRoman when lower is true.
     */
    static final String[] LOWER_ROMAN_TABLE = new String[ROMAN_NUMERAL_VALUES.length];

    static {
        // For "CM", C is found at position 4 and M at position 6 of the lookup, so the upper entry
        // becomes "CM" and the lower entry "cm".
        for (int i = 0; i < ROMAN_NUMERAL_VALUES.length; i++) {
            String symbols = ROMAN_NUMERAL_VALUES[i];
            StringBuilder upperSymbols = new StringBuilder();
            StringBuilder lowerSymbols = new StringBuilder();
            for (int i1 = 0; i1 < symbols.length(); i1++) {
                int index = Chars.indexOf(UPPER_ROMAN_LOOKUP,
                        symbols.charAt(i1));
                upperSymbols.append(UPPER_ROMAN_SYMBOLS[index]);
                lowerSymbols.append(LOWER_ROMAN_SYMBOLS[index]);
            }
            UPPER_ROMAN_TABLE[i] = upperSymbols.toString();
            LOWER_ROMAN_TABLE[i] = lowerSymbols.toString();
        }
    }

    // Per-thread scratch buffer, cleared on every get()
    private static final ThreadLocal<CharBuffer> CHAR_BUFFER = new ThreadLocal<CharBuffer>() {
        // Overridden so every caller gets this thread's buffer with its position reset to 0 and
        // its limit set to capacity; clear() does not erase earlier contents.
        @Override
        public CharBuffer get() {
            return clearedBuffer();
        }

        @Override
        protected CharBuffer initialValue() {
            return newBuffer();
        }

        protected CharBuffer newBuffer() {
            return CharBuffer.allocate(128);
        }

        // Uses super.get() because calling the overridden get() from here would call clearedBuffer
        // again without end.
        public CharBuffer clearedBuffer() {
            CharBuffer buffer = super.get();
            ((Buffer) buffer).clear();
            return buffer;
        }
    };

    /**
     * Shared by every length conversion in toPixels and keyed by the exact declared string.
     * ScalingFactor keywords are answered before this cache is consulted, so they are never stored
     * in it.
     */
    static ValueCache<String> lengthCache = new ValueCache<String>();

    /**
     * Text properties grouped in three sets: style with weight, size with line height, and family
     * on its own.
     */
    private static final Text[][] FONT_SHORTHAND_GROUPS = {{Text.FONT_STYLE, Text.FONT_WEIGHT},
            {Text.FONT_SIZE, Text.LINE_HEIGHT}, {Text.FONT_FAMILY}};

    /**
     * Greedy subtraction: at each step the largest value that still fits is removed and its
     * numeral appended. For 1994 it takes 1000, 900, 90 and 4, giving "MCMXCIV", or "mcmxciv" when
     * lower is true. An input of 0 returns an empty string.
     */
    private static String toRoman(int number, boolean lower) {
        StringBuilder sb = new StringBuilder();
        String[] romanNumeralsSymbols = lower ? LOWER_ROMAN_TABLE
                : UPPER_ROMAN_TABLE;
        int[] romanNumeralsValues = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
        // For positive input the loop ends at or before the last index, because the final value 1
        // always drains whatever remains.
        for (int i = 0; number != 0; i++) {
            while (number >= romanNumeralsValues[i]) {
                number -= romanNumeralsValues[i];
                sb.append(romanNumeralsSymbols[i]);
            }
        }

        return sb.toString();
    }

    /**
     * Accepts 3- or 6-digit hex, any name Colors.from knows after lower-casing, or anything
     * starting with "rgba". parseColor can still return TRANSPARENT for an rgba string that does
     * not have exactly four comma-separated parts.
     */
    private static boolean isColorValue(String value) {
        return RegexUtils.matches("#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})", value)
                || Colors.from(value.toLowerCase()) != null
                || value.startsWith("rgba");
    }

    /**
     * Tries the forms in a fixed order and falls back to Color.TRANSPARENT. Hex digits are
     * searched for anywhere in the string rather than matched against the whole of it.
     */
    private static int parseColor(String declaredValue) {
        // Six digits must be tried before three, because the three-digit pattern would also find
        // the start of a longer value. For example, "#ff8800" would then be read as "#ff8" and
        // expanded to "#ffff88".
        Matcher matcher = RegexUtils.getMatcher("#[a-fA-F0-9]{6}", declaredValue);
        if (matcher.find()) {
            return Color.parseColor(matcher.group(0));
        }

        matcher = RegexUtils.getMatcher("#[a-fA-F0-9]{3}", declaredValue);
        if (matcher.find()) {
            // Doubles each digit after '#', so "#f80" becomes "#ff8800" before Color.parseColor.
            String group = matcher.group(0);
            StringBuilder bf = new StringBuilder();
            bf.append("#");
            for (int i = 1; i < group.length(); i++) {
                bf.append(group.charAt(i));
                bf.append(group.charAt(i));
            }
            return Color.parseColor(bf.toString());
        }

        // Lower-cases first, so "Red" and "red" resolve through the same Colors entry.
        Colors colors = Colors.from(declaredValue.toLowerCase());
        if (colors != null) {
            return colors.color();
        }

        if (declaredValue.startsWith("rgba(") && declaredValue.endsWith(")")) {
            // Strips the leading "rgba(" (5 chars) and the trailing ")", so "rgba(255, 0, 0, 0.5)"
            // leaves "255, 0, 0, 0.5".
            String data = declaredValue
                    .substring(5, declaredValue.length() - 1);
            List<String> parts = Splitter.on(',').splitToList(data);
            // Only exactly four parts are handled; "rgba(1,2,3)" skips this block and ends as
            // TRANSPARENT.
            if (parts != null && parts.size() == 4) {
                List<Integer> colorParams = Lists.newArrayList();
                for (int j = 0; j < 4; j++) {
                    String param = parts.get(j);
                    if (param == null) {
                        colorParams.add(0);
                        continue;
                    }
                    // A part that does not parse as a float becomes channel 0. Red, green and blue
                    // are truncated with intValue, so "12.7" gives 12. Alpha is scaled from 0..1,
                    // so 0.5 gives 127.
                    Float p = Floats.tryParse(param.trim());
                    if (p == null) {
                        colorParams.add(0);
                    } else {
                        if (j != 3) {
                            colorParams.add(p.intValue());
                        } else {
                            colorParams.add((int) (p * 255));
                        }
                    }
                }
                // Color.argb takes alpha first, so the fourth rgba part is passed ahead of the
                // three color parts.
                return Color.argb(colorParams.get(3), colorParams.get(0),
                        colorParams.get(1), colorParams.get(2));
            }
        }
        return Color.TRANSPARENT;
    }

    private static boolean isLengthValue(String value) {
        // Matches one non-negative number with an optional fraction and an optional pt, em, px or
        // % unit, such as "12", "1.5em" or "50%". A sign, a leading dot or an inner space makes it
        // fail.
        return RegexUtils.matches("^([0-9]+(\\.[0-9]+)?(pt|em|px|%)?)$", value);
    }

    /**
     * Picks the token for one side out of a 1-to-4-token shorthand. It uses the side's mask,
     * indexed by token count minus 2. PADDING and MARGIN are rejected because they name no side.
     * An empty value or more than four tokens returns null.
     */
    public static String pickBoxValue(BoxSize cssBoxSize, String value) {
        if (cssBoxSize == BoxSize.PADDING || cssBoxSize == BoxSize.MARGIN)
            throw new IllegalArgumentException(
                    "specific padding-/margin- is required.");
        List<String> vs = SPACE_SPLITTER.splitToList(value);
        if (vs.size() == 1) {
            return vs.get(0);
        } else if (vs.size() > 1 && vs.size() <= 4) {
            // For PADDING_LEFT, whose mask is {1,1,3}: "1px 2px" gives "2px", "1px 2px 3px" gives
            // "2px", and "1px 2px 3px 4px" gives "4px". PADDING_BOTTOM, whose mask is {0,2,2},
            // gives "1px", "3px" and "3px" for the same inputs.
            return vs.get(cssBoxSize.mask[vs.size() - 2]);
        } else {
            return null;
        }
    }

    /**
     * A single token is returned unchanged whatever it holds. With several tokens, it returns the
     * first one that fits the requested part, or null when none fits. For example, "square inside"
     * gives "inside" for LIST_STYLE_POSITION and "square" for LIST_STYLE_TYPE.
     */
    public static String pickListValue(CSSList cssList, String value) {
        List<String> vs = SPACE_SPLITTER.splitToList(value);
        if (vs.size() == 1) {
            return vs.get(0);
        } else {
            if (cssList == CSSList.LIST_STYLE_IMAGE) {
                for (String v : vs) {
                    // Only a single-quoted url('...') token matches LIST_STYLE_IMAGE here.
                    if (CSSList.LIST_STYLE_IMAGE.match(v)) {
                        return v;
                    }
                }
            } else {
                // Any part other than image and position, LIST_STYLE included, is searched among
                // the ListStyleType keywords.
                Class clazz = cssList == CSSList.LIST_STYLE_POSITION ? ListStylePosition.class
                        : ListStyleType.class;
                for (String v : vs) {
                    if (findByValue(clazz, v) != null) {
                        return v;
                    }
                }
            }
            return null;
        }
    }

    public static boolean isRelativeSize(String value) {
        // True for the "larger" and "smaller" keywords or for anything ending in "%". toPixels
        // relies on this to divide percentages by 100.
        return findByValue(RelativeSize.class, value) != null
                || value.endsWith("%");
    }

    public static boolean isEmUnit(String value) {
        // Checks only the suffix, so "2em" and "2rem" both count as em values.
        return value.endsWith("em");
    }

    public static boolean isPlainNumber(String value) {
        // Digits with an optional fraction, and no sign or unit: "12" and "1.5" match, "12px" does
        // not.
        return RegexUtils.matches("^[0-9]+(\\.[0-9]+)?$", value);
    }

    /**
     * Converts a declared length to a float. Size keywords become their ScalingFactor factor.
     * Percentages become ratios ("150%" gives 1.5), and em values stay multipliers ("1.5em" gives
     * 1.5). pt, px and unitless numbers are scaled and passed through DrawUtils.spToPx. Anything
     * that cannot be parsed becomes 0, or spToPx of 0 in the px/pt branch.
     */
    private static float toPixels(String value) {
        // Keyword factors (0, 1 or 2) are returned before the cache is consulted and are never
        // stored in it.
        ScalingFactor scalingFactor = findByValue(ScalingFactor.class, value);
        if (scalingFactor != null) {
            return scalingFactor.factor();
        }
        if (lengthCache.contains(value)) {
            return lengthCache.get(value, Float.MIN_VALUE);
        }

        Float valueNum;
        // The "larger" and "smaller" keywords also take this branch. Stripping "%" leaves no
        // number, so they end as 0.
        if (isRelativeSize(value)) {
            valueNum = Floats.tryParse(RegexUtils.replaceFirstMatch("%$", value, ""));
            if (valueNum != null) {
                valueNum = valueNum / 100;
            }
        } else if (isEmUnit(value)) {
            valueNum = Floats.tryParse(RegexUtils.replaceFirstMatch("em$", value, ""));
        } else {
            // "12pt" is multiplied by PIXELS_PER_INCH, while "12px" and "12" are multiplied by
            // PIXELS_PER_POINT. An unparseable number becomes 0 before scaling.
            boolean isPt = value.endsWith("pt");
            Float number = Floats.tryParse(RegexUtils.replaceFirstMatch("(px|pt)$", value, ""));
            if (number == null)
                number = 0f;
            valueNum = (float) DrawUtils.spToPx(isPt ? number * PIXELS_PER_INCH
                    : number * PIXELS_PER_POINT);
        }
        if (valueNum == null) {
            valueNum = 0f;
        }
        // Every outcome is cached, including 0 for text that could not be parsed, so a repeated
        // lookup of the same string skips the parsing.
        lengthCache.put(value, valueNum);
        return valueNum;
    }

    /**
     * Radius properties go through the slash- and mask-aware pickRadiusValue. Every other border
     * part takes the first space-separated token its own match accepts. From "1px solid #f00",
     * CSSBorderWidth picks "1px", CSSBorderStyle picks "solid" and CSSBorderColor picks "#f00". It
     * returns null when no token fits.
     */
    public static String pickBorderValue(BorderType borderType, String value) {
        if (borderType instanceof CSSBorderRadius) {
            return pickRadiusValue((CSSBorderRadius) borderType, value);
        } else {
            List<String> borderValues = SPACE_SPLITTER.splitToList(value);
            for (String borderValue : borderValues) {
                // Every BorderType declared here also implements CSSValue, which this cast depends
                // on.
                if (((CSSValue) borderType).match(borderValue)) {
                    return borderValue;
                }
            }
            return null;
        }
    }

    /**
     * Picks one corner's radius. A "/" splits the value into horizontal and vertical halves, and
     * the constant's subIndex chooses which half to read. Inside that half, tokens are picked by
     * the same count-minus-2 mask scheme as pickBoxValue; zero tokens or more than four give null.
     */
    public static String pickRadiusValue(CSSBorderRadius borderRadius, String value) {
        List<String> vs = Splitter.on("/").trimResults().splitToList(value);
        // For "10px 20px / 5px", BORDER_TOP_RIGHT_RADIUS (subIndex 0) reads "10px 20px" and, with
        // mask[0] = 1, returns "20px". BORDER_RIGHT_TOP_RADIUS (subIndex 1) reads "5px". Without a
        // slash, both constants read the whole value.
        String casam = vs.size() > 1 ? vs.get(borderRadius.subIndex) : value;
        List<String> candidates = SPACE_SPLITTER.splitToList(casam);
        if (candidates.size() == 1) {
            return candidates.get(0);
        } else if (candidates.size() > 1 && candidates.size() < 5) {
            return candidates.get(borderRadius.mask[candidates.size() - 2]);
        } else {
            return null;
        }
    }

    /**
     * value() is the exact string findByValue matches against when mapping a declared keyword or
     * property name to a constant.
     */
    public static interface CSSConst {
        public String value();
    }

    /**
     * Each property constant checks a single token with match and converts it with parse. The
     * other methods return typed forms of the same conversion.
     */
    public static interface CSSValue {
        public Object parse(String value);

        public float parseFloat(String value);

        public int parseInt(String value);

        public <T extends Enum<T> & CSSConst> T parseProperty(String value);

        public boolean match(String value);

        public Object[] parseArray(String value);
    }

    public static interface CSSProperty {
        public String propertyName();
    }

    /**
     * inherit returns the Border shorthand properties that a side-, corner- or part-specific
     * border property lists as its own.
     */
    public static interface BorderType {
        public Border[] inherit();
    }

    public static enum Background implements CSSProperty, CSSValue, CSSConst {

        /**
         * Parses the shorthand as a color only; parse and parseFloat both go through parseInt,
         * which yields an ARGB int from parseColor.
         */
        BACKGROUND("background") {
            @Override
            public int parseInt(String value) {
                return parseColor(value);
            }

            @Override
            public float parseFloat(String value) {
                return parseInt(value);
            }

            @Override
            public boolean match(String value) {
                return isColorValue(value);
            }

            @Override
            public Object parse(String value) {
                return parseInt(value);
            }
        },

        BACKGROUND_REPEAT("background-repeat") {

            // Resolves the keyword through findByValue, returning null for anything other than the
            // four BackgroundRepeat values.
            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }

            @Override
            public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
                return (T) CSS.findByValue(BackgroundRepeat.class, value);
            }

            @Override
            public boolean match(String value) {
                return CSS.findByValue(BackgroundRepeat.class, value) != null;
            }
        },

        BACKGROUND_IMAGE("background-image") {

            @Override
            public Object parse(String value) {
                // Keeps only the address in the url(), whether it is written as url("a.png"),
                // url('a.png') or url(a.png). The \1 backreference requires the closing quote to
                // be the same as the opening one.
                return RegexUtils.replaceFirstMatch("url\\(([\"']?)([^\"')]+)\\1\\)",
                        value, "$2");
            }

            @Override
            public boolean match(String value) {
                return RegexUtils.matches("url\\(([\"']?)([^\"')]+)\\1\\)", value);
            }
        },

        /**
         * Same color handling as BACKGROUND: match uses isColorValue and parse returns
         * parseColor's ARGB int.
         */
        BACKGROUND_COLOR("background-color") {

            @Override
            public int parseInt(String value) {
                return parseColor(value);
            }

            @Override
            public float parseFloat(String value) {
                return parseInt(value);
            }

            @Override
            public boolean match(String value) {
                return isColorValue(value);
            }

            @Override
            public Object parse(String value) {
                return parseInt(value);
            }
        };

        final String propertyName;

        private Background(String name) {
            this.propertyName = name;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public String value() {
            return propertyName;
        }

        /**
         * Defaults for Background constants that do not override them; parseArray alone returns an
         * empty array instead of throwing.
         */
        @Override
        public float parseFloat(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int parseInt(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object[] parseArray(String value) {
            return CSS.EMPTY_STRINGS;
        }

    }

    public static enum BackgroundRepeat implements CSSConst {

        REPEAT_X("repeat-x"), REPEAT_Y("repeat-y"), NO_REPEAT("no-repeat"), REPEAT(
                "repeat");
        final String propertyName;

        private BackgroundRepeat(String name) {
            this.propertyName = name;
        }

        @Override
        public String value() {
            return propertyName;
        }

    }

    /**
     * Each constant carries the keyword enum its values come from, and parse resolves a value
     * through findByValue on that enum. match accepts anything, so an unknown keyword only shows
     * up as a null parse result.
     */
    public static enum Layout implements CSSProperty, CSSValue, CSSConst {

        FLOAT("float", CSSFloat.class),
        POSITION("position", Position.class),
        DISPLAY("display", Display.class),
        PAGE_BREAK_AFTER("page-break-after", PageBreak.class),
        PAGE_BREAK_BEFORE("page-break-before", PageBreak.class),
        PAGE_BREAK_INSIDE("page-break-inside", PageBreak.class)

        ;

        Layout(String propertyName, Class parse) {
            this.propertyName = propertyName;
            this.type = parse;
        }

        final String propertyName;
        final Class type;

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public float parseFloat(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int parseInt(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            // type is a raw Class, so the result is cast unchecked; a value that names no constant
            // of type gives null.
            return (T) CSS.findByValue(type, value);
        }

        @Override
        public Object parse(String value) {
            return parseProperty(value);
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean match(String value) {
            return true;
        }

    }

    public static enum Display implements CSSConst {
        BLOCK("block"), INLINE("inline"), INLINE_BLOCK("inline-block"), NONE("none"),
        ;

        final String propertyName;

        Display(String name) {
            this.propertyName = name;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    /**
     * Besides left, right and none, this keyword set also accepts "center" and "inherit".
     */
    public static enum CSSFloat implements CSSConst {
        LEFT("left"),
        RIGHT("right"),
        NONE("none"),
        CENTER("center"),
        INHERIT("inherit");

        CSSFloat(String name) {
            this.propertyName = name;
        }

        final String propertyName;

        @Override
        public String value() {
            return propertyName;
        }

    }

    public static enum Position implements CSSConst {

        ABSOLUTE("absolute"),
        FIXED("fixed"),
        RELATIVE("relative"),
        STATIC("static"),
        INHERIT("inherit");

        final String propertyName;

        Position(String name) {
            this.propertyName = name;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    /**
     * Box lengths converted to pixels through toPixels. Each side constant's mask gives the token
     * index, for 2, 3 and 4 tokens, that pickBoxValue reads from a padding or margin shorthand.
     */
    public static enum BoxSize implements CSSProperty, CSSValue, CSSConst {

        /**
         * The shorthand keeps its raw string from parse. match accepts one to four
         * whitespace-separated lengths, and pickBoxValue refuses this constant.
         */
        PADDING("padding", 0, 0, 0) {
            @Override
            public boolean match(String value) {
                return RegexUtils.matches(
                        "^(\\s*[0-9]+(\\.[0-9]+)?(pt|em|px|%)?\\s*){1,4}$",
                        value);
            }

            @Override
            public Object parse(String value) {
                return value;
            }
        },

        /**
         * mask {1,1,3}: the second token when 2 or 3 values are given, and the fourth when 4 are
         * given, following the top, right, bottom, left order.
         */
        PADDING_LEFT("padding-left", 1, 1, 3),

        /**
         * mask {1,1,1}: the second token for 2, 3 or 4 values.
         */
        PADDING_RIGHT("padding-right", 1, 1, 1),

        /**
         * mask {0,0,0}: always the first token.
         */
        PADDING_TOP("padding-top", 0, 0, 0),

        /**
         * mask {0,2,2}: the first token for 2 values, and the third token for 3 or 4 values.
         */
        PADDING_BOTTOM("padding-bottom", 0, 2, 2),

        /**
         * Same raw-string parse and 1-to-4-length match as PADDING.
         */
        MARGIN("margin", 0, 0, 0) {
            @Override
            public boolean match(String value) {
                return RegexUtils.matches(
                        "^(\\s*[0-9]+(\\.[0-9]+)?(pt|em|px|%)?\\s*){1,4}$",
                        value);
            }

            @Override
            public Object parse(String value) {
                return value;
            }
        },

        MARGIN_LEFT("margin-left", 1, 1, 3),

        MARGIN_RIGHT("margin-right", 1, 1, 1),

        MARGIN_TOP("margin-top", 0, 0, 0),

        MARGIN_BOTTOM("margin-bottom", 0, 2, 2),

        /**
         * The mask values of WIDTH, HEIGHT and MAX_WIDTH only matter if they are passed to
         * pickBoxValue; their parsing is the common length path below.
         */
        WIDTH("width", 0, 0, 0),


        HEIGHT("height", 0, 0, 0),

        MAX_WIDTH("max-width", 0, 0, 0),
        ;

        final String propertyName;

        /**
         * Copies exactly three mask entries, so every constant must pass three ints. The mask
         * array already exists here because field initializers run before the constructor body.
         */
        private BoxSize(String propertyName, int... mask) {
            this.propertyName = propertyName;
            this.mask[0] = mask[0];
            this.mask[1] = mask[1];
            this.mask[2] = mask[2];
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public float parseFloat(String value) {
            // em and percent values come back as ratios, not pixels, because toPixels does not
            // multiply them by any base size.
            return toPixels(value);
        }

        @Override
        public int parseInt(String value) {
            // Truncates toward zero, so "1.5em" gives 1 and "50%" gives 0, since 0.5 is truncated.
            return (int) parseFloat(value);
        }

        final int[] mask = new int[3];

        @Override
        public Object[] parseArray(String value) {
            return EMPTY_STRINGS;
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            return null;
        }

        @Override
        public Object parse(String value) {
            return parseInt(value);
        }

        /**
         * Accepts a single length token only; the PADDING and MARGIN constants override this to
         * allow up to four.
         */
        @Override
        public boolean match(String value) {
            return CSS.isLengthValue(value);
        }

    }

    /**
     * Keywords that CSSBorderStyle matches and parses through findByValue.
     */
    public static enum BorderStyle implements CSSConst {
        NONE("none"),
        HIDDEN("hidden"),
        DOTTED("dotted"),
        DASHED("dashed"),
        SOLID("solid"),
        DOUBLE("double"),
        DOT_DASH("dot-dash"),
        DOT_DOT_DASH("dot-dot-dash"),
        WAVE("wave"),
        GROOVE("groove"),
        RIDGE("ridge"),
        INSET("inset"),
        OUTSET("outset"),
        ;

        final String propertyName;

        BorderStyle(String name) {
            this.propertyName = name;
        }

        @Override
        public String value() {
            return propertyName;
        }

    }

    /**
     * Shorthand border properties whose values stay raw strings. match accepts anything; per-side
     * values are read out later through pickBorderValue and the side-specific enums.
     */
    public static enum Border implements CSSProperty, CSSValue, CSSConst {

        BORDER("border"),
        BORDER_TOP("border-top"),
        BORDER_RIGHT("border-right"),
        BORDER_BOTTOM("border-bottom"),
        BORDER_LEFT("border-left"),
        BORDER_COLOR("border-color"),
        BORDER_WIDTH("border-width"),
        BORDER_RADIUS("border-radius"),
        BORDER_STYLE("border-style");

        final String propertyName;

        private Border(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public float parseFloat(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int parseInt(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean match(String value) {
            return true;
        }

        @Override
        public Object parse(String value) {
            return value;
        }
    }

    /**
     * A side's border color: match uses isColorValue, and parse, parseInt and parseFloat give
     * parseColor's ARGB int.
     */
    public static enum CSSBorderColor implements BorderType, CSSProperty,
            CSSValue, CSSConst {

        BORDER_TOP_COLOR("border-top-color", Border.BORDER_TOP),

        BORDER_RIGHT_COLOR("border-right-color", Border.BORDER_RIGHT),

        BORDER_BOTTOM_COLOR("border-bottom-color", Border.BORDER_BOTTOM),

        BORDER_LEFT_COLOR("border-left-color", Border.BORDER_LEFT),
        ;

        final String propertyName;
        final Border base;

        private CSSBorderColor(String name, Border base) {
            this.propertyName = name;
            this.base = base;
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public boolean match(String value) {
            return isColorValue(value);
        }

        @Override
        public float parseFloat(String value) {
            return parseInt(value);
        }

        @Override
        public int parseInt(String value) {
            return parseColor(value);
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object parse(String value) {
            return parseInt(value);
        }

        @Override
        public Border[] inherit() {
            // Returns BORDER_WIDTH together with the side's own shorthand, for example BORDER_TOP
            // for BORDER_TOP_COLOR.
            return new Border[]{Border.BORDER_WIDTH, base};
        }

    }

    /**
     * Two constants per corner share one property name. subIndex chooses which half of a "/"
     * value, or which space-separated token in parse, belongs to the constant. The mask follows
     * the box scheme: top-left {0,0,0}, top-right {1,1,1}, bottom-right {0,2,2}, bottom-left
     * {1,1,3}.
     */
    public static enum CSSBorderRadius implements BorderType, CSSProperty,
            CSSValue, CSSConst {

        BORDER_TOP_LEFT_RADIUS("border-top-left-radius", 0, 0, 0, 0, 0, true), // 上左

        BORDER_LEFT_TOP_RADIUS("border-top-left-radius", 0, 1, 0, 0, 0, true), // 左上

        BORDER_TOP_RIGHT_RADIUS("border-top-right-radius", 0, 0, 1, 1, 1, true),

        BORDER_RIGHT_TOP_RADIUS("border-top-right-radius", 0, 1, 1, 1, 1, true),

        BORDER_BOTTOM_RIGHT_RADIUS("border-bottom-right-radius", 0, 0, 0, 2, 2, false), // 下右


        BORDER_RIGHT_BOTTOM_RADIUS("border-bottom-right-radius", 0, 1, 0, 2, 2, false), // 右下

        BORDER_BOTTOM_LEFT_RADIUS("border-bottom-left-radius", 0, 0, 1, 1, 3, false), // 下左

        BORDER_LEFT_BOTTOM_RADIUS("border-bottom-left-radius", 0, 1, 1, 1, 3, false), // 左下

        ;

        final String propertyName;
        final int[] mask = new int[3];
        final int index;
        final int subIndex;
        final boolean top;

        private CSSBorderRadius(String propertyName, int index, int subIndex,
                                int maskA, int maskB, int maskC, boolean top) {
            this.propertyName = propertyName;
            this.index = index;
            this.subIndex = subIndex;
            this.top = top;
            this.mask[0] = maskA;
            this.mask[1] = maskB;
            this.mask[2] = maskC;
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        public boolean isTop() {
            return top;
        }

        @Override
        public boolean match(String value) {
            return CSS.isLengthValue(value);
        }

        @Override
        public float parseFloat(String value) {
            return toPixels(value);
        }

        @Override
        public int parseInt(String value) {
            return (int) parseFloat(value);
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            throw new UnsupportedOperationException();
        }

        /**
         * Reads the token at subIndex from a space-separated value. "10px 20px" gives 10 for
         * subIndex 0 and 20 for subIndex 1, while a single token is shared by both. A value with
         * more than two tokens is still read at index 0 or 1 only.
         */
        @Override
        public Object parse(String value) {
            List<String> items = SPACE_SPLITTER.splitToList(value);
            if (items.size() == 1) {
                return parseInt(value);
            } else
                return parseInt(items.get(subIndex));
        }

        @Override
        public Border[] inherit() {
            return new Border[]{Border.BORDER_RADIUS};
        }
    }

    /**
     * A side's border style, resolved to a BorderStyle constant; parse returns null for an unknown
     * keyword.
     */
    public static enum CSSBorderStyle implements BorderType, CSSProperty,
            CSSValue, CSSConst {

        BORDER_TOP_STYLE("border-top-style", Border.BORDER_TOP),

        BORDER_RIGHT_STYLE("border-right-style", Border.BORDER_RIGHT),

        BORDER_BOTTOM_STYLE("border-bottom-style", Border.BORDER_BOTTOM),

        BORDER_LEFT_STYLE("border-left-style", Border.BORDER_LEFT);

        final String propertyName;
        final Border base;

        private CSSBorderStyle(String propertyName, Border base) {
            this.propertyName = propertyName;
            this.base = base;
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public boolean match(String value) {
            return CSS.findByValue(BorderStyle.class, value) != null;
        }

        @Override
        public float parseFloat(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int parseInt(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            return (T) CSS.findByValue(BorderStyle.class, value);
        }

        @Override
        public Object parse(String value) {
            return parseProperty(value);
        }

        @Override
        public Border[] inherit() {
            return new Border[]{Border.BORDER_STYLE, base};
        }
    }

    /**
     * A side's border width: match takes a thin, medium or thick keyword or a plain length, and
     * parse returns pixels.
     */
    public static enum CSSBorderWidth implements BorderType, CSSProperty,
            CSSValue, CSSConst {

        BORDER_TOP_WIDTH("border-top-width", Border.BORDER_TOP),

        BORDER_RIGHT_WIDTH("border-right-width", Border.BORDER_RIGHT),

        BORDER_BOTTOM_WIDTH("border-bottom-width", Border.BORDER_BOTTOM),

        BORDER_LEFT_WIDTH("border-left-width", Border.BORDER_LEFT),
        ;

        final String propertyName;
        final Border base;

        private CSSBorderWidth(String propertyName, Border base) {
            this.propertyName = propertyName;
            this.base = base;
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public boolean match(String value) {
            return CSS.findByValue(BorderWidth.class, value) != null
                    || CSS.isLengthValue(value);
        }

        @Override
        public float parseFloat(String value) {
            return toPixels(value);
        }

        @Override
        public int parseInt(String value) {
            return (int) parseFloat(value);
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            return (T) CSS.findByValue(BorderWidth.class, value);
        }

        /**
         * Swaps a keyword for its own length before conversion, so "medium" becomes "2px". That
         * stops toPixels from treating "medium" as the ScalingFactor keyword with factor 1. A
         * direct parseFloat("medium") call skips this swap.
         */
        @Override
        public Object parse(String value) {
            BorderWidth borderWidth = parseProperty(value);
            return parseFloat(borderWidth != null ? borderWidth.defaultValue()
                    : value);
        }

        @Override
        public Border[] inherit() {
            return new Border[]{Border.BORDER_WIDTH, base};
        }
    }

    /**
     * Each keyword's length string is what CSSBorderWidth.parse converts in place of the keyword:
     * "1px", "2px" or "3px".
     */
    public static enum BorderWidth implements CSSConst {
        THIN("thin", "1px"), MEDIUM("medium", "2px"), THICK("thick", "3px");

        final String propertyName;
        final String defaultValue;

        private BorderWidth(String propertyName, String defaultValue) {
            this.propertyName = propertyName;
            this.defaultValue = defaultValue;
        }

        @Override
        public String value() {
            return propertyName;
        }

        public String defaultValue() {
            return defaultValue;
        }

    }

    public static enum TextAlign implements CSSConst {
        LEFT("left"), RIGHT("right"), CENTER("center"), JUSTIFY(
                "justify");
        final String propertyName;

        private TextAlign(String textAlign) {
            this.propertyName = textAlign;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    public static enum Hyphens implements CSSConst {
        AUTO("auto"), NONE("none"), MANUAL("manual");
        final String propertyName;

        private Hyphens(String textAlign) {
            this.propertyName = textAlign;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    public static enum VerticalAlign implements CSSConst {
        BASELINE("baseline"), SUB("sub"), SUPER("super"), TEXT_TOP(
                "text-top"), TEXT_BOTTOM("text-bottom"), MIDDLE("middle"), TOP(
                "top"), BOTTOM("bottom");
        final String propertyName;

        private VerticalAlign(String name) {
            this.propertyName = name;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    /**
     * Text and font properties. Each constant lists the keyword enums parseProperty searches, and
     * most override match and parse for their own value syntax.
     */
    public static enum Text implements CSSProperty, CSSValue, CSSConst {
        /**
         * Removes all quote characters and splits on commas. It returns the first family that is a
         * known FontFamily value, so "'Foo', serif" gives SERIF. A null value, or a list with no
         * known family, gives null.
         */
        FONT_FAMILY("font-family", null) {
            @Override
            public Object parse(String value) {
                if (value != null) {
                    value = value.replaceAll("[\"']", "");
                    for (String category : value.split("\\s*,\\s*")) {
                        FontFamily ff = CSS.findByValue(FontFamily.class,
                                category);
                        if (ff != null) {
                            return ff;
                        }
                    }
                }
                return null;
            }
        },
        FONT_STYLE("font-style", FontStyle.class) {
            @Override
            public boolean match(String value) {
                return CSS.findByValue(FontStyle.class, value) != null;
            }

            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }
        },
        TEXT_DECORATION("text-decoration", TextDecoration.class) {
            @Override
            public boolean match(String value) {
                // Accepts the whole value as one keyword, or any value where at least one
                // space-separated token is a TextDecoration keyword, as in "underline overline".
                if (CSS.findByValue(TextDecoration.class, value) != null) {
                    return true;
                }
                for (String name : SPACE_SPLITTER.split(value)) {
                    if (CSS.findByValue(TextDecoration.class, name) != null) {
                        return true;
                    }
                }
                return false;
            }

            // Unknown tokens are skipped and repeats collapse, so "underline underline overline"
            // yields two constants.
            @Override
            public Object[] parseArray(String value) {
                Iterable<String> split = SPACE_SPLITTER.split(value);
                HashSet<TextDecoration> set = new HashSet<TextDecoration>();
                for (String name : split) {
                    TextDecoration td = CSS.findByValue(TextDecoration.class, name);
                    if (td != null)
                        set.add(td);
                }
                // The array follows the HashSet's iteration order, not the order the tokens were
                // written in.
                TextDecoration[] tds = new TextDecoration[set.size()];
                int i = 0;
                for (TextDecoration td : set) {
                    tds[i++] = td;
                }
                return tds;
            }

            @Override
            public Object parse(String value) {
                return parseArray(value);
            }
        },
        FONT_WEIGHT("font-weight", FontWeight.class) {
            @Override
            public boolean match(String value) {
                return CSS.findByValue(FontWeight.class, value) != null;
            }

            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }
        },
        /**
         * Sizes in pixels with an 8px floor. Lookups search ScalingFactor first, then
         * RelativeSize.
         */
        FONT_SIZE("font-size", ScalingFactor.class,
                RelativeSize.class) {
            // Computed through toPixels when the constant is created, and so uses the same scaling
            // as any "8px" value.
            final float MIN_FONT_SIZE = toPixels("8px");

            @Override
            public boolean match(String value) {
                return CSS.findByValue(ScalingFactor.class, value) != null
                        || CSS.findByValue(RelativeSize.class, value) != null
                        || RegexUtils.matches(
                        "^[0-9]+(\\.[0-9]+)?(pt|em|px|%)$", value);
            }

            @Override
            public float parseFloat(String value) {
                // Relative and em values come back as ratios and skip the floor. A size keyword
                // such as "medium" gives factor 1 from toPixels, which the floor then raises to
                // MIN_FONT_SIZE.
                if (isRelativeSize(value) || isEmUnit(value)) {
                    return toPixels(value);
                } else {
                    return Math.max(toPixels(value), MIN_FONT_SIZE);
                }
            }

            @Override
            public Object parse(String value) {
                return parseFloat(value);
            }
        },
        /**
         * Text color as an ARGB int from parseColor; parseFloat and parse both go through
         * parseInt.
         */
        COLOR("color", null) {

            @Override
            public int parseInt(String value) {
                return parseColor(value);
            }

            @Override
            public float parseFloat(String value) {
                return parseInt(value);
            }

            @Override
            public boolean match(String value) {
                return isColorValue(value);
            }

            @Override
            public Object parse(String value) {
                return parseInt(value);
            }
        },
        LINE_HEIGHT("line-height", null) {
            @Override
            public boolean match(String value) {
                // A unit is required, so a unitless "1.5" fails match even though toPixels could
                // convert it.
                return RegexUtils.matches(
                        "^([0-9]+(\\.[0-9]+)?(pt|em|px|%))$", value);
            }

            @Override
            public float parseFloat(String value) {
                return toPixels(value);
            }

            @Override
            public Object parse(String value) {
                return parseFloat(value);
            }
        },
        VERTICAL_ALIGN("vertical-align", VerticalAlign.class) {
            @Override
            public boolean match(String value) {
                return CSS.findByValue(VerticalAlign.class, value) != null
                        || RegexUtils.matches(
                        "^([0-9]+(\\.[0-9]+)?(pt|em|px|%))$", value);
            }

            // A VerticalAlign keyword is returned as its constant, and anything else is returned
            // as a toPixels float. Callers must check which type came back.
            @Override
            public Object parse(String value) {
                if (CSS.findByValue(VerticalAlign.class, value) != null) {
                    return parseProperty(value);
                } else {
                    return toPixels(value);
                }
            }
        },
        TEXT_ALIGN("text-align", TextAlign.class) {
            @Override
            public boolean match(String value) {
                return CSS.findByValue(TextAlign.class, value) != null;
            }

            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }
        },
        HYPHENS("hyphens", Hyphens.class) {
            @Override
            public boolean match(String value) {
                return CSS.findByValue(Hyphens.class, value) != null;
            }

            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }
        },
        /**
         * Indent in pixels through toPixels. Like LINE_HEIGHT, it requires a unit in match.
         */
        TEXT_INDENT("text-indent", null) {
            @Override
            public boolean match(String value) {
                return RegexUtils.matches(
                        "^([0-9]+(\\.[0-9]+)?(pt|em|px|%))$", value);
            }

            @Override
            public float parseFloat(String value) {
                return toPixels(value);
            }

            @Override
            public Object parse(String value) {
                return parseFloat(value);
            }
        }

        ;

        /**
         * When a constant passes a bare null, Java treats it as the whole array, not as one null
         * element. The check below then substitutes EMPTY_CLASSES.
         */
        Text(String propertyName, Class<? extends CSSConst>... combinedClass) {
            this.propertyName = propertyName;
            this.availableValue = combinedClass == null ? EMPTY_CLASSES
                    : combinedClass;
        }

        String propertyName;
        Class[] availableValue;

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public float parseFloat(String value) {
            // Reads the constant's parse result as a String and returns 0 when that string is not
            // a number.
            Float v = Floats.tryParse((String) parse(value));
            return v != null ? v : 0;
        }

        @Override
        public int parseInt(String value) {
            return (int) parseFloat(value);
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {

            // Searches the listed enums in order and returns the first hit. FONT_SIZE therefore
            // tries ScalingFactor before RelativeSize.
            for (Class clazz : availableValue) {
                Enum cssValue = CSS.findByValue(clazz, value);
                if (cssValue != null) {
                    return (T) cssValue;
                }
            }

            return null;
        }

        @Override
        public Object[] parseArray(String value) {
            // The character class splits on any single whitespace, '+' or ',' character, so "a, b"
            // gives ["a", "", "b"].
            return value.split("[\\s+,]");
        }

        @Override
        public boolean match(String value) {
            return true;
        }

    }

    public static enum TextDecoration implements CSSConst {
        NONE("none"), UNDERLINE("underline"), OVERLINE("overline"), LINE_THROUGH(
                "line-through"), BLINK("blink");
        final String propertyName;

        private TextDecoration(String decoration) {
            this.propertyName = decoration;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    /**
     * The first two constants have a null filename; the generic families use their own name as
     * filename.
     */
    public static enum FontFamily implements CSSConst {
        CUSTOM_OR_SYSTEM("系统字体", null),
        DEFAULT("默认字体", null),
        MONO_SPACE("monospace", "monospace"),
        SERIF("serif", "serif"),
        SANS_SERIF("sans-serif", "sans-serif");
        final String propertyName;
        final String filename;

        private FontFamily(String family, String filename) {
            this.propertyName = family;
            this.filename = filename;
        }

        @Override
        public String value() {
            return propertyName;
        }

        public String getFilename() {
            return filename;
        }
    }

    public static enum FontStyle implements CSSConst {
        NORMAL("normal"), ITALIC("italic"), OBLIQUE("oblique");
        final String propertyName;

        private FontStyle(String style) {
            this.propertyName = style;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    public static enum FontWeight implements CSSConst {
        NORMAL("normal"), BOLD("bold");
        final String propertyName;

        private FontWeight(String weight) {
            this.propertyName = weight;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    /**
     * rate is the step ScalingFactor.relative adds to an ordinal: +1 for larger and -1 for
     * smaller.
     */
    public static enum RelativeSize implements CSSConst {
        LARGER("larger", 1), SMALLER("smaller", -1);
        final String propertyName;
        final int rate;

        private RelativeSize(String propertyName, int rate) {
            this.rate = rate;
            this.propertyName = propertyName;
        }

        public int rate() {
            return rate;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    /**
     * toPixels returns factor directly for these keywords: 0 for the three small sizes, 1 for
     * medium through x-large, and 2 for xx-large.
     */
    public static enum ScalingFactor implements CSSConst {
        XX_SMALL("xx-small", 0), X_SMALL("x-small", 0), SMALL("small", 0), MEDIUM(
                "medium", 1), LARGE("large", 1), X_LARGE("x-large", 1), XX_LARGE(
                "xx-large", 2);
        final String propertyName;
        final float factor;
        /**
         * Held once because values() returns a fresh copy on every call.
         */
        private static final ScalingFactor[] values = values();

        private ScalingFactor(String propertyName, float factor) {
            this.factor = factor;
            this.propertyName = propertyName;
        }

        public float factor() {
            return factor;
        }

        // The first and last sizes are returned unchanged.
        public ScalingFactor relative(RelativeSize size) {
            // SMALL (ordinal 2) with LARGER gives MEDIUM, and X_SMALL with SMALLER gives XX_SMALL.
            // Declaration order therefore has to stay smallest to largest.
            ScalingFactor relative = ordinal() == 0 || ordinal() >= values.length - 1 ? this
                    : values[ordinal() + size.rate()];
            return relative;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    public static enum Special implements CSSProperty, CSSConst {
        TAG("tag"), SRC("src"), HREF("href"), VIDEO("video"), VIDEO_COVER(
                "video-cover"), AUDIO("audio"), ARTICLE_QUOTE_BOOK(
                "article_quote_book"), QRBODYPIC("qrbodyPic"), BOOK_ID(
                "data-id"), LISTLEVEL("list-level"), LISTORDER("list-order"), DEBUG(
                "debug"), IMAGE_DESCIPTION("img-desc"), IMAGE_CIRCULAR(
                "img-circular"), MANHUA("manhua");
        final String value;

        private Special(String propertyName) {
            this.value = propertyName;
        }

        @Override
        public String value() {
            return value;
        }

        @Override
        public String propertyName() {
            return value;
        }
    }

    /**
     * symbol is the marker for unordered styles, or the first digit or letter for ordered ones.
     * max is the number of symbols in the sequence.
     */
    public static enum ListStyleType implements CSSConst {
        DISC("disc", false, '\u25CF', 0, 0.5f),
        CIRCLE("circle", false, '\u25CC', 0, 0.5f),
        SQUARE("square", false, '\u25AA', 0, 1.0f),

        DECIMAL("decimal", true, '0', 10, 1.0f) {
            @Override
            public String getOrderString(int displayOrder) {
                // Plain digits with a trailing dot, so 12 gives "12.".
                return String.valueOf(displayOrder) + ".";
            }
        },
        DECIMAL_LEADING_ZERO("decimal-leading-zero", true, '0', 10, 1.0f) {
            @Override
            public String getOrderString(int displayOrder) {
                // Pads to at least two digits, so 7 gives "07." and 123 gives "123.".
                return String.format("%02d.", displayOrder);
            }
        },

        LOWER_ROMAN("lower-roman", true, ' ', 10, 1f) {
            @Override
            public String getOrderString(int displayOrder) {
                // Uses toRoman's lower-case table, so 14 gives "xiv.".
                return CSS.toRoman(displayOrder, true) + ".";
            }
        }, UPPER_ROMAN("upper-roman", true, ' ', 10, 1f) {
            @Override
            public String getOrderString(int displayOrder) {
                return CSS.toRoman(displayOrder, false) + ".";
            }
        },

        LOWER_GREEK("lower-greek", true, '\u03B1', 10, 1f),

        LOWER_LATIN("lower-latin", true, 'a', 26, 1f),
        UPPER_LATIN("upper-latin", true, 'A', 26, 1f),

        LOWER_ALPHA("lower-alpha", true, 'a', 26, 1f),
        UPPER_ALPHA("upper-alpha", true, 'A', 26, 1f),

        NONE("none", false, ' ', 0, 1f)
        ;
        final String propertyName;
        final boolean isOrdered;
        final char symbol;
        final int max;
        float textSizeMultiplier;

        private ListStyleType(String propertyName, boolean isOrdered, char symbol, int max, float textSizeMultiplier) {
            this.propertyName = propertyName;
            this.isOrdered = isOrdered;
            this.symbol = symbol;
            this.max = max;
            this.textSizeMultiplier = textSizeMultiplier;
        }

        @Override
        public String value() {
            return propertyName;
        }

        /**
         * Counts in bijective base max, where digits run from 1 to max and there is no zero
         * symbol. Unordered styles return their marker, and an order of 0 or less gives just ".".
         */
        public String getOrderString(int displayOrder) {
            if (!isOrdered)
                return String.valueOf(symbol);
            int n = displayOrder;
            StringBuilder bf = new StringBuilder();
            while (n > 0) {
                int r = n % max;
                // A remainder of 0 stands for the last symbol. With max 26, 26 gives 'z' rather
                // than carrying into a new position.
                if (r == 0) {
                    r = max;
                }
                // For LOWER_ALPHA and 28: r = 2 appends 'b', n becomes 1, r = 1 appends 'a', and
                // reversing gives "ab.". 27 gives "aa." in the same way.
                bf.append((char) (symbol - 1 + r));
                n = (n - r) / max;
            }
            return bf.reverse().append(".").toString();
        }

        public float getTextSizeMultiplier() {
            return textSizeMultiplier;
        }
    }

    public static enum ListStylePosition implements CSSConst {
        OUTSIDE("outside"),
        INSIDE("inside")
        ;

        final String propertyName;

        private ListStylePosition(String name) {
            this.propertyName = name;
        }

        @Override
        public String value() {
            return propertyName;
        }
    }

    /**
     * List properties. match is false by default and overridden by every constant shown; parse
     * returns null for the LIST_STYLE shorthand itself.
     */
    public static enum CSSList implements CSSProperty, CSSValue, CSSConst {
        LIST_STYLE("list-style") {

            @Override
            public Object parse(String value) {
                return null;
            }

            @Override
            public boolean match(String value) {
                return true;
            }
        },

        LIST_STYLE_IMAGE("list-style-image") {

            @Override
            public Object parse(String value) {
                // Only a single-quoted url('...') is recognized; the replacement keeps the text
                // between the quotes.
                return RegexUtils.replaceFirstMatch("url\\('([^']+)'\\)", value, "$1");
            }

            @Override
            public boolean match(String value) {
                return RegexUtils.matches("url\\('([^']+)'\\)", value);
            }
        },

        LIST_STYLE_TYPE("list-style-type") {
            @Override
            public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
                return (T) CSS.findByValue(ListStyleType.class, value);
            }

            @Override
            public boolean match(String value) {
                return CSS.findByValue(ListStyleType.class, value) != null;
            }

            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }
        },

        LIST_STYLE_POSITION("list-style-position") {
            @Override
            public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
                return (T) CSS.findByValue(ListStylePosition.class, value);
            }

            @Override
            public boolean match(String value) {
                return CSS.findByValue(ListStylePosition.class, value) != null;
            }

            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }
        },
        ;

        final String propertyName;

        private CSSList(String type) {
            this.propertyName = type;
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public float parseFloat(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int parseInt(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean match(String value) {
            return false;
        }
    }

    public static enum PageBreak implements CSSConst {
        ALWAYS("always"), AUTO("auto"), AVOID("avoid");

        final String value;

        private PageBreak(String value) {
            this.value = value;
        }

        @Override
        public String value() {
            return value;
        }

    }

    /**
     * Values "1", "2" and "3" are the only strings FULLPAGE accepts through findByValue.
     */
    public static enum FullPage implements CSSConst {
        SCALE_LONG("1"),
        SCALE_BOTH("2"),
        SCALE_SHORT("3")
        ;

        final String value;

        private FullPage(String value) {
            this.value = value;
        }

        @Override
        public String value() {
            return value;
        }
    }

    /**
     * The four BLEED constants share the "qrbleed" name and each reads a different side from the
     * same value, so "top left" gives true for BLEED_TOP and BLEED_LEFT only. findByValue on this
     * class with "qrbleed" returns BLEED_LEFT.
     */
    public static enum QRFeature implements CSSProperty, CSSValue, CSSConst {
        FULLPAGE("qrfullpage") {

            @Override
            public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
                return (T) CSS.findByValue(FullPage.class, value);
            }

            @Override
            public boolean match(String value) {
                return CSS.findByValue(FullPage.class, value) != null;
            }

            @Override
            public Object parse(String value) {
                return parseProperty(value);
            }
        },

        BLEED_TOP("qrbleed") {
            @Override
            public Object parse(String value) {
                // A substring test, so any value containing "top" anywhere counts.
                return value.contains("top");
            }
        },
        BLEED_RIGHT("qrbleed") {

            @Override
            public Object parse(String value) {
                return value.contains("right");
            }
        },
        BLEED_BOTTOM("qrbleed") {

            @Override
            public Object parse(String value) {
                return value.contains("bottom");
            }
        },
        BLEED_LEFT("qrbleed") {

            @Override
            public Object parse(String value) {
                return value.contains("left");
            }
        }
        ;

        final String propertyName;

        private QRFeature(String name) {
            this.propertyName = name;
        }

        @Override
        public String value() {
            return propertyName;
        }

        @Override
        public String propertyName() {
            return propertyName;
        }

        @Override
        public float parseFloat(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int parseInt(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Enum<T> & CSSConst> T parseProperty(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object[] parseArray(String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean match(String value) {
            // Only a null value fails; constants that do not override parse get the raw string
            // back.
            return value != null;
        }

        @Override
        public Object parse(String value) {
            return value;
        }
    }
}
