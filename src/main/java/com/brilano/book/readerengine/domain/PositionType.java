/*
 * Classifies a point against a rectangle and measures its distance from it. toPositionType returns
 * INNER or one of the eight compass OUTSIDE_* values. NONE, OUTSIDE, LINE_LEFT and LINE_RIGHT are
 * never returned by it.
 */
package com.brilano.book.readerengine.domain;

public enum PositionType {
    NONE,
    INNER,
    OUTSIDE,

    OUTSIDE_LEFT, OUTSIDE_TOP, OUTSIDE_RIGHT, OUTSIDE_BOTTOM,
    OUTSIDE_LEFT_TOP, OUTSIDE_RIGHT_TOP, OUTSIDE_RIGHT_BOTTOM, OUTSIDE_LEFT_BOTTOM,

    LINE_LEFT, LINE_RIGHT;


    public static PositionType toPositionType(int x, int y, int left, int top, int right, int bottom) {
        // Bounds are inclusive. For example, with the rectangle (0,0,100,50), the point (150,-10)
        // is above it (top > y) and to its right, giving OUTSIDE_RIGHT_TOP. In the middle band the
        // point must lie outside horizontally, so the last else means east.
        if (left <= x && x <= right && top <= y && y <= bottom) {
            return PositionType.INNER;
        } else {
            if (top > y) {//north
                if (x < left) {//west
                    return PositionType.OUTSIDE_LEFT_TOP;
                } else if (x > right) {//east
                    return PositionType.OUTSIDE_RIGHT_TOP;
                } else {
                    return PositionType.OUTSIDE_TOP;
                }
            } else if (bottom < y) {//south
                if (x < left) {//west
                    return PositionType.OUTSIDE_LEFT_BOTTOM;
                } else if (x > right) {//east
                    return PositionType.OUTSIDE_RIGHT_BOTTOM;
                } else {
                    return PositionType.OUTSIDE_BOTTOM;
                }
            } else {
                if (x < left) {//west
                    return PositionType.OUTSIDE_LEFT;
                } else {//east
                    return PositionType.OUTSIDE_RIGHT;
                }
            }
        }
    }

    public static int distance(int x, int y, int left, int top, int right, int bottom) {
        // Returns zero inside the rectangle. Otherwise it returns the larger per-axis distance to
        // the rectangle's centre, not its edge: the point (150,-10) against (0,0,100,50) has
        // centre (50,25) and gives max(100, 35) = 100.
        if (left <= x && x <= right && top <= y && y <= bottom) {
            return 0;
        } else {
            int ox = (left + right) / 2;
            int oy = (top + bottom) / 2;
            return Math.max(Math.abs(x - ox), Math.abs(y - oy));
        }
    }
}
